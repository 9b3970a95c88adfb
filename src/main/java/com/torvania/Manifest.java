/*
 * Holds custom permission name constants: three for push message processing and push provider
 * access, and one under a separate openadsdk prefix.
 */
package com.torvania;

public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.torvania.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.torvania.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.torvania.permission.PUSH_WRITE_PROVIDER";
        public static final String TT_PANGOLIN = "com.torvania.openadsdk.permission.TT_PANGOLIN";
    }
}
