package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for Google Play services' account and token store (not the real library): the "device
 * account" is the one the setting {@link #KEY_ACCOUNT} in the preferences file {@link #SETTINGS}
 * names; no value set means no account, so sign-in is required. Tokens are made from account,
 * scope and a serial number and kept until clearToken, sign-out or revoke clears them.
 */
public final class StandInAccounts {
    public static final String SETTINGS = "google_sign_in_stand_in";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_SERIAL = "serial";
    private static final String TOKEN_PREFIX = "token:";

    private StandInAccounts() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** Names (or with null, removes) the account that sign-in answers with. */
    public static void setAccount(Context context, String email, String displayName) {
        prefs(context).edit().putString(KEY_ACCOUNT, email).putString(KEY_DISPLAY_NAME, displayName).commit();
    }

    public static String getAccount(Context context) {
        String account = prefs(context).getString(KEY_ACCOUNT, null);
        return account == null || account.isEmpty() ? null : account;
    }

    public static String getDisplayName(Context context) {
        return prefs(context).getString(KEY_DISPLAY_NAME, null);
    }

    /**
     * Unlike a real access token, this one never expires: it stays fixed per account and scope
     * until cleared, and the rising serial makes the next one differ.
     */
    static synchronized String getToken(Context context, String account, String scope) {
        SharedPreferences prefs = prefs(context);
        String key = TOKEN_PREFIX + account + " " + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            int serial = prefs.getInt(KEY_SERIAL, 0) + 1;
            String made = account + "\n" + scope + "\n" + serial;
            token = "ya29." + Base64.encodeToString(made.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            prefs.edit().putString(key, token).putInt(KEY_SERIAL, serial).commit();
        }
        return token;
    }

    /** Removes the given token, or every token when it is null. */
    public static synchronized void clearTokens(Context context, String token) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : new ArrayList<>(prefs.getAll().entrySet())) {
            if (entry.getKey().startsWith(TOKEN_PREFIX) && (token == null || token.equals(entry.getValue())))
                editor.remove(entry.getKey());
        }
        editor.commit();
    }
}
