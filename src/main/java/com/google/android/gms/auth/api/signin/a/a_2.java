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

/**
 * Process-wide store for the default sign-in account, backed by the
 * "com.google.android.gms.signin" preferences file.
 */
public class a_2 {

    private static a_2 d;
    private static final Lock c = new ReentrantLock();

    @RecentlyNonNull
    public static a_2 a(@RecentlyNonNull Context context) {
        Preconditions.checkNotNull(context);
        c.lock();

        try {
            if (d == null) {
                d = new a_2(context.getApplicationContext());
            }

            a_2 cache = d;
            return cache;
        } finally {
            c.unlock();
        }
    }


    // Builds a preference key of the form "prefix:value"
    private static final String d(String prefix, String value) {
        // String.valueOf turns a null value into "null", so the key becomes "prefix:null" instead
        // of throwing.
        int prefixLength = prefix.length();
        int valueLength = String.valueOf(value).length();
        StringBuilder builder = new StringBuilder(prefixLength + 1 + valueLength);
        builder.append(prefix).append(":").append(value);
        return builder.toString();
    }


    private final Lock a = new ReentrantLock();
    private final SharedPreferences b;

    a_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }



    @RecentlyNullable
    protected final String c(@RecentlyNonNull String key) {
        this.a.lock();
        try {
            return this.b.getString(key, null);
        } finally {
            this.a.unlock();
        }
    }



    @RecentlyNullable
    public GoogleSignInAccount b() {
        GoogleSignInAccount account = null;
        String defaultAccount = this.c("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultAccount)) {
            String json = this.c(d("googleSignInAccount", defaultAccount));
            if (json != null) {
                try {
                    GoogleSignInAccount parsed = GoogleSignInAccount.zab(json);
                    account = parsed;
                } catch (JSONException e) {
                    account = null;
                }

            }
        }
        return account;
    }

}
