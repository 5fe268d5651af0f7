/*
 * Static wrappers around the app's default SharedPreferences for removing a key and for reading or
 * writing string, boolean and int values. Each call fetches the preferences again from the given
 * context. Writes go through apply(), which updates the in-memory values immediately and saves to
 * disk in the background, so a get right after a put already sees the new value. Getters return
 * the supplied default when the key is absent.
 */
package com.raltetia.cslggroup.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpUtil {
    public static void remove(Context context,String key){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.apply();
    }
    public static void putString(Context context,String key,String value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getString(Context context,String key,String defValue){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue.
        String tmp = pref.getString(key,defValue);
        editor.apply();
        return  tmp;
    }

    public static void putBoolean(Context context,String key,boolean value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }
    public static boolean getBoolean(Context context,String key,boolean defValue){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Same rule here: a non-boolean value stored under key throws ClassCastException.
        boolean tmp = pref.getBoolean(key,defValue);
        editor.apply();
        return  tmp;
    }

    public static void putInt(Context context,String key,int value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key,value);
        editor.apply();
    }
    public static int getInt(Context context,String key,int defValue){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // A value stored under key with another type throws ClassCastException.
        int tmp = pref.getInt(key,defValue);
        editor.apply();
        return  tmp;
    }
}
