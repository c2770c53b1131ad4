/*
 * Reads the saved default sign-in account from a private SharedPreferences file. One instance,
 * created on first request from the application context, is shared by every caller and guarded by
 * one lock, while each preference read goes through a second lock. The lookup takes two steps: a
 * stored default-account value names a second key of the form googleSignInAccount:value, and the
 * JSON string under that key is parsed into the account.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a_2 {

    private static a_2 instance;
    private static final Lock instanceLock = new ReentrantLock();

    @RecentlyNonNull
    public static a_2 a(@RecentlyNonNull Context context) {
        Preconditions.checkNotNull(context);
        // Holding the lock across the null check stops two concurrent first calls from each
        // creating an instance.
        instanceLock.lock();

        try {
            if (instance == null) {
                // The application context is stored rather than the caller's, so the shared
                // instance keeps no reference to a shorter-lived context.
                instance = new a_2(context.getApplicationContext());
            }

            return instance;
        } finally {
            instanceLock.unlock();
        }
    }


    // Builds a preference key of the form "prefix:value"
    private static final String buildKey(String prefix, String value) {
        // A null value is written as "null", so the key becomes "prefix:null" instead of throwing.
        return prefix + ":" + value;
    }


    private final Lock preferencesLock = new ReentrantLock();
    private final SharedPreferences preferences;

    a_2(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }



    @RecentlyNullable
    protected final String getFromStore(@RecentlyNonNull String key) {
        this.preferencesLock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.preferencesLock.unlock();
        }
    }



    @RecentlyNullable
    public GoogleSignInAccount b() {
        GoogleSignInAccount account = null;
        String defaultAccount = this.getFromStore("defaultGoogleSignInAccount");
        // An empty or missing default means no account is stored, and null is returned.
        if (!TextUtils.isEmpty(defaultAccount)) {
            String json = this.getFromStore(buildKey("googleSignInAccount", defaultAccount));
            if (json != null) {
                try {
                    account = GoogleSignInAccount.zab(json);
                } catch (JSONException e) {
                    account = null;
                }

            }
        }
        return account;
    }

}
