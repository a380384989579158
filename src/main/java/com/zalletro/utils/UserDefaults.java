/*
 * Wraps the "settings" SharedPreferences file with one getter and setter per setting. Each
 * instance opens one Editor when it is built. Setters only stage values on that editor, while
 * getters read the stored values, so a value set but not yet saved is invisible to getters, even
 * on the same instance. Staged values are lost if an instance is dropped without save().
 */
package com.zalletro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account settings, kept in SharedPreferences. Setters stage a value; save() stores them.
 */
public class UserDefaults {
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String SIP_SERVER = "sip_server";
    private static final String SIP_PROXY = "sip_proxy";
    private static final String ENCRYPTION_KEY = "encryption_key";
    private static final String BALANCE_LINK = "balance_link";
    private static final String RATE_LINK = "rate_link";
    private static final String HEADER = "header";
    private static final String FOOTER = "footer";
    private static final String LAST_DIALED_NUMBER = "last_dialed_number";
    private final SharedPreferences preferences;
    /**
     * One editor lasts for the object's whole life, so each later save() commits whatever was
     * staged since the previous one.
     */
    private final SharedPreferences.Editor editor;

    public UserDefaults(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void save() {
        // commit writes before it returns, so a screen opened right after save reads the new
        // values.
        editor.commit();
    }

    public String getUserName() {
        // A missing key reads as the empty string, so a new install returns "" for every text
        // setting except the encryption key.
        return preferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        editor.putString(PASSWORD, password);
    }

    public String getSipServer() {
        return preferences.getString(SIP_SERVER, "");
    }

    public void setSipServer(String sipServer) {
        editor.putString(SIP_SERVER, sipServer);
    }

    public String getSipProxy() {
        return preferences.getString(SIP_PROXY, "");
    }

    public void setSipProxy(String sipProxy) {
        editor.putString(SIP_PROXY, sipProxy);
    }

    /** "0", the value of a new install, turns encryption off. */
    public String getEncryptionKey() {
        return preferences.getString(ENCRYPTION_KEY, "0");
    }

    public void setEncryptionKey(String encryptionKey) {
        editor.putString(ENCRYPTION_KEY, encryptionKey);
    }

    public String getBalanceLink() {
        return preferences.getString(BALANCE_LINK, "");
    }

    public void setBalanceLink(String balanceLink) {
        editor.putString(BALANCE_LINK, balanceLink);
    }

    /** The rate link, whose answer gives the seconds counted as one minute. */
    public String getMinInSec() {
        return preferences.getString(RATE_LINK, "");
    }

    /**
     * Uses the same RATE_LINK key that getMinInSec reads, so LoginActivity's rate field reads and
     * writes the same stored value.
     */
    public void setMinInSec(String rateLink) {
        editor.putString(RATE_LINK, rateLink);
    }

    public String getHeader() {
        return preferences.getString(HEADER, "");
    }

    public void setHeader(String header) {
        editor.putString(HEADER, header);
    }

    public String getFooter() {
        return preferences.getString(FOOTER, "");
    }

    public void setFooter(String footer) {
        editor.putString(FOOTER, footer);
    }

    public String getLastDialedNumber() {
        // Kept in the same file, though LoginActivity neither shows nor changes it.
        return preferences.getString(LAST_DIALED_NUMBER, "");
    }

    public void setLastDialedNumber(String lastDialedNumber) {
        editor.putString(LAST_DIALED_NUMBER, lastDialedNumber);
    }
}
