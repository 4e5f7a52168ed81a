/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.caltarel.for360;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.caltarel.for360.permission.JPUSH_MESSAGE";
    }
}
