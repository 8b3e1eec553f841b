/*
 * Wraps one app-wide SharedPreferences file named "base" behind a static put and typed getters.
 * init must run first with a Context: before that, put logs an error and does nothing, while every
 * getter and clear dereference the null field and throw NullPointerException. The getters return
 * 0, false or an empty string for missing keys.
 */
package com.ixvenor.sem.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 *  描述：通用的SharedPreferences文件，不需要设置密钥等安全措施
 */

public class BaseSpUtil {
    private BaseSpUtil(){}

    public enum TYPE{INTEGER,STRING,FLOAT,BOOLEAN,LONG}

    private static SharedPreferences baseSp;

    public static void init(Context context){
        baseSp = context.getSharedPreferences("base",Context.MODE_PRIVATE);
    }

    public static void put(String key,Object value){
        if (baseSp == null){
            Log.e("SharedPreferences", "BaseSpUtil.init() not be used");
            return;
        }
        SharedPreferences.Editor editor = baseSp.edit();
        // The value's runtime type picks the editor method, so put(k, 5) stores an int and put(k,
        // 5L) a long; reading a key back with a getter of another type throws ClassCastException.
        if (value instanceof String){
            editor.putString(key,(String)value);
        }else if (value instanceof Integer){
            editor.putInt(key,(int)value);
        }else if (value instanceof Float){
            editor.putFloat(key,(float)value);
        }else if (value instanceof Boolean){
            editor.putBoolean(key,(boolean)value);
        }else if (value instanceof Long){
            editor.putLong(key,(long)value);
        }else if (value == null){
            editor.putString(key,"");
        }else {
            Log.e("SharedPreferences", "value instanceof illegal type");
            editor.putString(key,value.toString());
        }
        // apply writes to disk asynchronously and reports no failure.
        editor.apply();
    }

    public static String getString(String key){
        return baseSp.getString(key,"");
    }

    public static int getInt(String key){
        return baseSp.getInt(key,0);
    }

    public static boolean getBoolean(String key){
        return baseSp.getBoolean(key,false);
    }

    public static float getFloat(String key){
        return baseSp.getFloat(key,0f);
    }

    public static long getLong(String key){
        return baseSp.getLong(key,0L);
    }

    public static void clear(){
        baseSp.edit().clear().apply();
    }

}
