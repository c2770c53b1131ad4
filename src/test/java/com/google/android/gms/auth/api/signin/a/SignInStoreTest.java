/*
 * Checks that a_2 returns the GoogleSignInAccount named as the default in the
 * com.google.android.gms.signin shared preferences. save stores an account serialized by the
 * library under googleSignInAccount:<id>, and each test writes defaultGoogleSignInAccount to
 * choose one. setUp clears the static instance field by reflection, so every test starts with a
 * new one.
 */
package com.google.android.gms.auth.api.signin.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.reflect.Field;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInStoreTest {
	private Context context;
	private SharedPreferences preferences;

	@Before public void setUp() throws Exception {
		// a_2 keeps one instance per process; each test has a new application
		Field instance = a_2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
	}

	/** An account saved as the library saves it. */
	private void save(String id, String email) {
		GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, email, null, null, null, null,
				Long.MAX_VALUE / 1000, "obfuscated-" + id, new HashSet<>());
		// commit writes synchronously, so the account is stored before a_2 reads it.
		preferences.edit().putString("googleSignInAccount:" + id, account.zad()).commit();
	}

	@Test public void readsTheDefaultAccount() {
		save("1", "first@example.com");
		save("2", "second@example.com");
		preferences.edit().putString("defaultGoogleSignInAccount", "2").commit();
		// The id stored under defaultGoogleSignInAccount, 2, picks which saved account comes back.
		GoogleSignInAccount account = a_2.a(context).b();
		assertEquals("2", account.getId());
		assertEquals("second@example.com", account.getEmail());
	}

	@Test public void givesNullWithoutADefaultOrForBrokenJson() {
		save("1", "first@example.com");
		// A saved account without a default key gives null.
		assertNull(a_2.a(context).b());
		preferences.edit().putString("defaultGoogleSignInAccount", "1")
				.putString("googleSignInAccount:1", "{broken").commit();
		// A default that points at unparsable JSON also gives null rather than throwing.
		assertNull(a_2.a(context).b());
	}

	@Test(expected = NullPointerException.class)
	public void refusesANullContext() {
		// A null context ends in a NullPointerException, which the annotation expects.
		a_2.a(null);
	}
}
