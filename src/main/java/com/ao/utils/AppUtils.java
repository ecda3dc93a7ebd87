/*
 * Gathers app-wide helpers: reading the installed version code and name from the package manager,
 * and giving the device a stable identifier that is stored in the "UserMessage" preferences.
 */
package com.ao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.UUID;

public class AppUtils {

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 0 when the app's own package info can't be found.
            return 0;
        }
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备标识(esn)：第一次生成后保存在UserMessage中
     *
     * @param context
     * @return
     */
    public static String getEsn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserMessage", Context.MODE_PRIVATE);
        // Trimming means a value of only whitespace is treated as missing and replaced.
        String esn = sp.getString("esn", "").trim();
        if (esn.length() == 0) {
            // A random UUID without hyphens gives 32 hex characters.
            esn = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so a later call that reads the preferences gets this
            // same id rather than making a new one.
            sp.edit().putString("esn", esn).commit();
        }
        return esn;
    }
}
