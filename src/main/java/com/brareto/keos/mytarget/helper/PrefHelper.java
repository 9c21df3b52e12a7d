/*
 * Keeps three session values in the app-private preferences file "SHARED_PREF": a login flag, an
 * API token string and a skip flag. Each getter reads the file through getPrefs and falls back to
 * false or an empty string when the key was never written. Each setter writes one key through
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.brareto.keos.mytarget.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE);
    }
    private static SharedPreferences.Editor getEditor(Context context){
        return getPrefs(context).edit();
    }
    public static boolean getUserLoggedIn(Context context){
        return getPrefs(context).getBoolean("user_login",false);
    }
    public static void setUserLoggedIn(Context context,boolean login){
        getEditor(context).putBoolean("user_login",login).apply();
    }
    public static String getToken(Context context){
        return getPrefs(context).getString("api_token","");
    }
    public static void setToken(Context context, String api_token){
        getEditor(context).putString("api_token",api_token).apply();
    }
    public static boolean getSkipped(Context context){
        return getPrefs(context).getBoolean("user_skip",false);
    }
    public static void setSkipped(Context context,boolean skipped){
        getEditor(context).putBoolean("user_skip",skipped).apply();
    }

}
