/*
 * Debug-only logging helpers that print one message inside a framed banner under the tag
 * "SemDebug", d at debug level and e at error level. Both do nothing in release builds because
 * they check BuildConfig.DEBUG first.
 */
package com.ixvenor.sem.util;

import android.util.Log;

import com.ixvenor.sem.BuildConfig;

public class LogUtil {
    private static final String TAG = "SemDebug";
    public static void d(String log,String ... ls){
        if (BuildConfig.DEBUG){
            String str = " Log:   ";
            // The optional first extra argument replaces the word "Log" in the label, so d("x",
            // "Ver") prints the middle line "== Ver:   x"; any further extra arguments are
            // ignored.
            if (ls.length>0)str = str.replace("Log",ls[0]);
            String max_str="============================================================";
            String min_str="==                                                        ==";
            Log.d(TAG,"");
            Log.d(TAG,max_str);
            Log.d(TAG,min_str);
            Log.d(TAG,"=="+str+log);
            Log.d(TAG,min_str);
            Log.d(TAG,max_str);
            Log.d(TAG,"");
        }
    }

    public static void e(String log,String ... ls){
        if (BuildConfig.DEBUG){
            String str = " Log:   ";
            if (ls.length>0)str = str.replace("Log",ls[0]);
            String max_str="============================================================";
            String min_str="==                                                        ==";
            Log.e(TAG,"");
            Log.e(TAG,max_str);
            Log.e(TAG,min_str);
            Log.e(TAG,"=="+str+log);
            Log.e(TAG,min_str);
            Log.e(TAG,max_str);
            Log.e(TAG,"");
        }
    }
}
