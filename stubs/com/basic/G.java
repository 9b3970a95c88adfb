// Stand-in for the camera vendor SDK's com.basic.G (helpers for its C structures): C strings in
// fixed byte arrays.
package com.basic;

import java.nio.charset.Charset;

public class G {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Copies v into dst as a zero-ended string, cut to fit. */
    public static void SetValue(byte[] dst, String v) {
        byte[] b = v == null ? new byte[0] : v.getBytes(UTF8);
        int n = Math.min(b.length, dst.length - 1);
        System.arraycopy(b, 0, dst, 0, n);
        for (int i = n; i < dst.length; i++) dst[i] = 0;
    }

    /** The string in src up to its first 0. */
    public static String ToString(byte[] src) {
        int n = 0;
        while (n < src.length && src[n] != 0) n++;
        return new String(src, 0, n, UTF8);
    }
}
