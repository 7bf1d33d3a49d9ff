/*
 * Holds a permission name as a constant, so code can use it without retyping the string.
 */
package com.obvetec.zby;

public final class Manifest {
    /**
     * Holds permission name strings, one constant for each permission.
     */
    public static final class permission {
        /**
         * 允许程序使用百度定位服务
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
