/*
 * Copies a stream in 8 KB chunks and returns the byte count.
 */
package com.fendavan.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies until the end of the input; neither stream is closed.
     */
    public static long streamCopy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        long total = 0;
        int n;
        // read returns -1 only at the end of the stream. Any other count, even 0, is written and
        // added to the total.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
