/*
 * Robolectric checks of SetActivity's switches. The mode and screen switches write "values" and
 * "screenorientation" to the "test_info" preferences. The trim switches work on the app's default
 * preferences, which are shared with the flight screen. Each switch both stores a value and swaps
 * its button picture between offbtn and onbtn. The reset test also shows that a flight screen
 * built before the reset reads the reset values back.
 */
package com.renberio.huajunfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SetActivityTest extends AppTest {

	/**
	 * This holds the application's default preferences, the store that SetActivity reads and
	 * writes the trims in, as the asserts below show.
	 */
	private final SharedPreferences trims = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private SetActivity open() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	@Test
	public void modeAndScreenToggleAndBackCloses() {
		SetActivity set = open();
		SharedPreferences info = set.getSharedPreferences("test_info", Context.MODE_PRIVATE);
		assertEquals(R.drawable.offbtn, drawn(set.modeset.getBackground()));
		// The mode toggles between 1 (onbtn) and 2 (offbtn), starting from the off picture.
		set.modeset.performClick();
		assertEquals(1, info.getInt("values", 0));
		assertEquals(R.drawable.onbtn, drawn(set.modeset.getBackground()));
		set.modeset.performClick();
		assertEquals(2, info.getInt("values", 0));

		// The first click stores false and flips to reverse landscape. The second stores true and
		// returns to plain landscape.
		set.turnscreen.performClick();
		assertFalse(info.getBoolean("screenorientation", true));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, set.getRequestedOrientation());
		set.turnscreen.performClick();
		assertTrue(info.getBoolean("screenorientation", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, set.getRequestedOrientation());

		set.setback.performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void paramsetResetsTheSecondSetOffAndCopiesItOn() {
		// "elev" is 70 and "a" is 20 beforehand, so after the click "a" must be 50 and "elev" must
		// still be 70.
		trims.edit().putInt("elev", 70).putInt("a", 20).commit();
		SetActivity set = open();
		set.paramset.performClick();
		assertFalse(trims.getBoolean("paramset", true));
		assertEquals(50, trims.getInt("a", 0));
		assertEquals(70, trims.getInt("elev", 0));
		assertEquals(R.drawable.offbtn, drawn(set.paramset.getBackground()));

		// When paramset is turned back on, "a" is copied into "elev", so 30 stored here must show
		// up as 30.
		trims.edit().putInt("a", 30).commit();
		set.paramset.performClick();
		assertTrue(trims.getBoolean("paramset", false));
		assertEquals(30, trims.getInt("elev", 0));
	}

	@Test
	public void resetAsksAndOnlyYesResetsTheEightTrims() throws Exception {
		trims.edit().putInt("elev", 70).putInt("thro", 10).putInt("d", 90).commit();
		// The flight screen is built before the reset, so the step below tests that it picks up
		// the new values.
		Seekbar_package thro = flight("6").findViewById(R.id.package1);
		SetActivity set = open();
		set.resetset.performClick();
		assertEquals(R.drawable.onbtn, drawn(set.resetset.getBackground()));
		// The negative answer leaves every trim as it was and switches the button back to offbtn.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(70, trims.getInt("elev", 0));
		assertEquals(R.drawable.offbtn, drawn(set.resetset.getBackground()));

		set.resetset.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		for (String key : new String[] { "elev", "rudd", "aile", "thro", "a", "b", "c", "d" }) {
			assertEquals(key, 50, trims.getInt(key, 0));
		}
		// thro was 10 before the reset. One step giving 51 proves the slider works from the reset
		// value of 50.
		step(thro, R.id.button11);
		assertEquals(51, trims.getInt("thro", 0));
	}
}
