/*
 * Single-method callback interface; implementers decide what startLoadNextPage does.
 */
package org.misaren.android.core.list;

public interface OnAutoLoadListener{
    public void startLoadNextPage();
}
