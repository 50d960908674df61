package com.jalsanor.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardioProviderTest {

	@Test
	public void declaredProviderOpensTheDatabaseForItsHelpers() {
		// as the system does for the provider the manifest declares
		Robolectric.setupContentProvider(CardioProvider.class, CardioProvider.AUTHORITIES);
		// the app builds plain instances; they work on the database the declared provider opened
		CardioProvider cp = new CardioProvider();
		ContentValues values = new ContentValues();
		values.put("user", "alice");
		values.put("password", "secret");
		cp.insert("login", null, values);
		Cursor c = cp.select();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("alice", c.getString(c.getColumnIndex("user")));
		assertEquals("secret", c.getString(c.getColumnIndex("password")));
	}
}
