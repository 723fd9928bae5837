/*
 * Receives the frame of the focus page the user clicked.
 */
package org.misaren.android.widget.hpfocus;

public interface FrameClickListener {
    public void onClick(HPFocusFrame data);
}
