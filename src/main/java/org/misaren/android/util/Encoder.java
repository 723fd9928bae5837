/*
 * Contract for a codec that writes its output to a stream. encode writes the encoded form of a
 * slice of a byte array, and the two decode overloads write decoded bytes taken from either a
 * String or a byte slice. Each returns the number of bytes written to out and may pass on
 * IOException from the stream.
 */
package org.misaren.android.util;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    /**
     *
     * @param in Byte array containing binary data.
     * @param offset Offset into specified byte array to begin
     *               encoding at.
     * @param length Number of bytes to encode.
     * @param out Where to write encoded data.
     * @return Number of bytes written into specified output stream.
     * @exception IOException If an I/O error occurs.
     */
    public int encode( byte in[], int offset, int length,
                       OutputStream out
    )
            throws IOException;

    /**
     * Same return and exception contract as encode, with the whole String as input.
     */
    public int decode( String in,
                       OutputStream out
    )
            throws IOException;

    /**
     * offset and length select the input slice in the same way as encode.
     */
    public int decode( byte in[], int offset, int length,
                       OutputStream out
    )
            throws IOException;
}
