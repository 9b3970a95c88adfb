// Stand-in for the camera vendor SDK's com.lib.sdk.bean.StringUtils.
package com.lib.sdk.bean;

public class StringUtils {
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringNULL(String s) {
        return s == null || s.length() == 0;
    }
}
