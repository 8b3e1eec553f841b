// Stand-in for JPush's JPushInterface: no push service here; it only remembers the alias and the stopped state.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;
    private static boolean stopped;

    public static void setDebugMode(boolean enable) {
    }

    /** Starts "the service": clears the stopped state. The alias is kept, as JPush keeps it server-side. */
    public static void init(Context context) {
        stopped = false;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** The alias last set (null after deleteAlias or before any setAlias). */
    public static String getAlias() {
        return alias;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
