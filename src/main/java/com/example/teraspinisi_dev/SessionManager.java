/*
 * Stores the logged-in customer's id, name, email, phone and points in a private SharedPreferences
 * file and reads them back. One editor is made in the constructor and reused by every write, and
 * each write ends with apply. A user id of 0 stands for no session: it is the default read when
 * nothing is stored, and logout clears every key.
 */
package com.example.teraspinisi_dev;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String PREF_NAME = "user_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_POINTS = "user_points";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void createLoginSession(int userId, String nama, String email, String hp, int points) {
        editor.putInt(KEY_USER_ID, userId);
        editor.putString(KEY_USER_NAME, nama);
        editor.putString(KEY_USER_EMAIL, email);
        editor.putString(KEY_USER_PHONE, hp);
        editor.putInt(KEY_USER_POINTS, points);
        // One apply commits all five values together, asynchronously.
        editor.apply();
    }

    public int getUserId() {
        return prefs.getInt(KEY_USER_ID, 0);
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public String getUserEmail() {
        return prefs.getString(KEY_USER_EMAIL, "");
    }

    public String getUserPhone() {
        return prefs.getString(KEY_USER_PHONE, "");
    }

    public int getUserPoints() {
        return prefs.getInt(KEY_USER_POINTS, 0);
    }

    public void setUserPoints(int newPoints) {
        editor.putInt(KEY_USER_POINTS, newPoints);
        editor.apply();
    }

    public void logout() {
        editor.clear();
        editor.apply();
    }

    public boolean isLoggedIn() {
        // This depends on 0 being the missing-key default, so a stored id of 0 also reads as
        // logged out.
        return getUserId() != 0;
    }
}
