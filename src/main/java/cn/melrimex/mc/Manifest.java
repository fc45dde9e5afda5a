/*
 * Declares one constant holding the app's custom permission name string.
 */
package cn.melrimex.mc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.melrimex.mc.permission.JPUSH_MESSAGE";
    }
}
