/*
 * Holds one custom permission name as a string constant.
 */
package com.dormevio.zhiyue.android.app781811;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
