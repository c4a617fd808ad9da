/*
 * Robolectric tests for LoginActivity's device-id login: pressing loginsso toasts success,
 * finishes the screen, writes the user into row 1 of login_user in the mnsjdbv4 database, and
 * signs the comment SDK in under the same nickname. The second test has no device id but a set
 * ANDROID_ID and checks that login still succeeds.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.telriro.mnsj.R;
import com.telriro.mnsj.TestComments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void deviceIdLoginWritesTheUserAndSignsTheCommentsIn() throws Exception {
		// Sets the device id the login reads; the uid expected in the database is this same
		// string.
		TestComments.device("861234567890123");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get(); // from the version page
		activity.findViewById(R.id.loginsso).performClick();
		TestComments.idle();
		assertEquals("success", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// Opens the database file directly and read-only to check what the login wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mnsjdbv4").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("select uid, name, url from login_user where _id = 1", null);
		row.moveToFirst();
		assertEquals("861234567890123", row.getString(0));
		assertEquals("迷你小朋友-61234", row.getString(1));
		// Only the avatar URL's prefix is checked.
		assertTrue(row.getString(2).startsWith("http://0d077ef9e74d8.cdn.sohucs.com/"));
		db.close();

		final String[] signedIn = { null };
		// The listener records the nickname only on success, so signedIn[0] staying null would
		// mean the SDK is not signed in.
		CyanSdk.getInstance(activity).getUserInfo(new CyanRequestListener<UserInfoResp>() {
			public void onRequestSucceeded(UserInfoResp resp) {
				signedIn[0] = resp.nickname;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		TestComments.idle();
		assertEquals("迷你小朋友-61234", signedIn[0]);
	}

	@Test
	public void withoutADeviceIdTheAndroidIdLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission lets the device-id read run; with no id from it, the ANDROID_ID set next
		// is what login has to go on.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // no telephony: no device id
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.loginsso).performClick();
		TestComments.idle();
		// Only the toast is checked here; the written row is not.
		assertEquals("success", ShadowToast.getTextOfLatestToast());
	}
}
