package org.misaren.android.view.gif;

/**
 * Receives whether decoding succeeded and the index of the frame it concerns.
 */
public interface GifAction {
    /**
     * @param parseOK      : 解码是否成功
     * @param frameIndex: 中间帧索引
     */
    void parseOk(boolean parseOK, int frameIndex);
}
