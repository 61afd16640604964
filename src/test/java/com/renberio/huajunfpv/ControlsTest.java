/*
 * Tests how the flight screen turns the two sticks, the trim bars, phone tilt and the head, speed
 * and hide buttons into the control values kept in StartActivity's static fields, and into the
 * 13-byte frame read back from the serial link. Each test first stores the preferences it needs:
 * stick mode and screen orientation in test_info, trims in the default preferences. It then opens
 * a playing screen, acts through touches, clicks or sensor events, and waits on the static fields
 * before checking a frame.
 */
package com.renberio.huajunfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ControlsTest extends AppTest {

	/**
	 * Trims live here under the keys elev, rudd, aile and thro. Tests write them before playing(),
	 * so the screen reads them when it is created.
	 */
	private final SharedPreferences trims = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The knob's middle, where a press starts a drag. */
	private static void press(AirSld stick) {
		touch(stick, MotionEvent.ACTION_DOWN, stick.currentX + stick.radius / 2, stick.currentY + stick.radius / 2);
	}

	@Test
	public void mode2SticksSetTheFrameAndRecentre() throws Exception {
		StartActivity start = playing();
		AirSld throttle = start.show, elevator = start.show1;
		// With no "values" preference stored, the sticks start in mode 2.
		assertEquals(2, throttle.mode);
		// The centred coordinate on either axis of the square stick area.
		float middle = throttle.airsize / 2;

		press(throttle);
		// In mode 2 the left stick's up-down axis is throttle. Dragging to the top edge (y 0)
		// gives the top value, 127.
		touch(throttle, MotionEvent.ACTION_MOVE, middle, 0);
		waitFor(() -> StartActivity.thro == 127);
		touch(throttle, MotionEvent.ACTION_MOVE, throttle.airsize, middle);
		waitFor(() -> StartActivity.aile == 127);
		// Offsets near the centre count as neutral: 42 pixels right of middle reads 103, while 32
		// pixels reads 64.
		touch(throttle, MotionEvent.ACTION_MOVE, middle + 42, middle);
		waitFor(() -> StartActivity.aile == 103);
		touch(throttle, MotionEvent.ACTION_MOVE, middle + 32, middle);
		waitFor(() -> StartActivity.aile == 64);
		int thro = StartActivity.thro;
		touch(throttle, MotionEvent.ACTION_MOVE, throttle.airsize, middle);
		waitFor(() -> StartActivity.aile == 127);
		// On release, aileron springs back to 64 but throttle keeps its last value.
		touch(throttle, MotionEvent.ACTION_UP, throttle.airsize, middle);
		waitFor(() -> StartActivity.aile == 64);
		assertEquals(thro, StartActivity.thro);

		press(elevator);
		// The right stick drives forword_back up and down and left_right sideways. Going to the
		// left edge at mid-height gives left_right 0 and brings forword_back back to 64.
		touch(elevator, MotionEvent.ACTION_MOVE, middle, 0);
		waitFor(() -> StartActivity.forword_back == 127);
		touch(elevator, MotionEvent.ACTION_MOVE, 0, middle);
		waitFor(() -> StartActivity.left_right == 0 && StartActivity.forword_back == 64);

		// Byte 2 carries throttle, bytes 3 and 4 carry aileron and forword_back (both 64 by now),
		// and byte 5 carries left_right.
		int[] frame = nextFrame();
		assertEquals(thro, frame[2]);
		assertEquals(64, frame[3]);
		assertEquals(64, frame[4]);
		assertEquals(0, frame[5]);
		int sum = 0;
		for (int i = 1; i <= 11; i++) {
			// The byte cast makes values 128 to 255 count as negative. The checksum is then the
			// low 7 bits of the sum of bytes 1 to 11.
			sum += (byte) frame[i];
		}
		assertEquals(sum & 0x7F, frame[12]);

		touch(elevator, MotionEvent.ACTION_UP, 0, middle);
		waitFor(() -> StartActivity.left_right == 64);
		// After release the knob is centred again.
		assertEquals((elevator.airsize - elevator.radius) / 2, elevator.currentX, 0);
	}

	@Test
	public void mode1PutsElevatorOnTheLeftStick() throws Exception {
		// "values" 1 selects mode 1. The left stick then carries forword_back, and its label upl
		// reads the fb string and shows only while the stick is held.
		RuntimeEnvironment.getApplication().getSharedPreferences("test_info", Context.MODE_PRIVATE).edit().putInt("values", 1).commit();
		StartActivity start = playing();
		assertEquals(1, start.show.mode);
		assertEquals(start.getString(R.string.fb), start.upl.getText().toString());
		press(start.show);
		// Dragging to the bottom edge gives forword_back 0.
		touch(start.show, MotionEvent.ACTION_MOVE, start.show.airsize / 2, start.show.airsize);
		waitFor(() -> StartActivity.forword_back == 0);
		assertEquals(View.VISIBLE, start.upl.getVisibility());
		touch(start.show, MotionEvent.ACTION_UP, 0, 0);
		waitFor(() -> StartActivity.forword_back == 64);
		assertEquals(View.GONE, start.upl.getVisibility());
	}

	private static String shown(Seekbar_package bar) {
		return ((TextView) bar.findViewById(R.id.slidertext)).getText().toString();
	}

	@Test
	public void trimBarsShowTheirOwnTrimsStepAndReachTheFrame() throws Exception {
		// The bars show stored trims negated: package1 to package4 read -10, -20, -30 and -40.
		trims.edit().putInt("elev", 10).putInt("rudd", 20).putInt("aile", 30).putInt("thro", 40).commit();
		StartActivity start = playing();
		Seekbar_package thro = start.findViewById(R.id.package1), aile = start.findViewById(R.id.package2),
				rudd = start.findViewById(R.id.package3), elev = start.findViewById(R.id.package4);
		assertEquals("-10", shown(thro));
		assertEquals("-20", shown(aile));
		assertEquals("-30", shown(rudd));
		assertEquals("-40", shown(elev));

		step(thro, R.id.button11);
		step(elev, R.id.button11);
		step(rudd, R.id.button12);
		step(aile, R.id.button11);
		// One press moves a trim by exactly one: thro 40 to 41, elev 10 to 9, rudd 20 to 21, aile
		// 30 to 29.
		assertEquals(41, trims.getInt("thro", 0));
		assertEquals(9, trims.getInt("elev", 0));
		assertEquals(21, trims.getInt("rudd", 0));
		assertEquals(29, trims.getInt("aile", 0));
		assertEquals("-41", shown(elev));

		int[] frame = nextFrame();
		// Bytes 6 to 9 carry trims times 0.63, truncated: thro 41 gives 25, aile 29 gives 18, elev
		// 9 gives 5, rudd 21 gives 13.
		assertEquals((int) (41 * 0.63), frame[6]);
		assertEquals((int) (29 * 0.63), frame[7]);
		assertEquals((int) (9 * 0.63), frame[8]);
		assertEquals((int) (21 * 0.63), frame[9]);
	}

	@Test
	public void trimsStopAt0And100AndMode1TurnsTheElevatorButtons() throws Exception {
		trims.edit().putInt("elev", 100).putInt("rudd", 0).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("test_info", Context.MODE_PRIVATE).edit().putInt("values", 1).commit();
		StartActivity start = playing();
		Seekbar_package elev = start.findViewById(R.id.package1), rudd = start.findViewById(R.id.package2);
		// In mode 1, package1 holds elev and its button11 raises it, so at 100 it stays 100.
		// button12 then lowers it to 99. rudd at 0 stays 0 on button11, and the -1 default shows
		// the key still holds 0.
		step(elev, R.id.button11);
		step(rudd, R.id.button11);
		assertEquals(100, trims.getInt("elev", 0));
		assertEquals(0, trims.getInt("rudd", -1));
		step(elev, R.id.button12);
		assertEquals(99, trims.getInt("elev", 0));
	}

	/**
	 * Feeds an orientation event straight to the screen. values[1] is pitch, values[2] is roll,
	 * and values[0] goes unused here.
	 */
	private static void tilt(StartActivity start, float pitch, float roll) {
		start.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 0, pitch, roll }).build());
	}

	@Test
	public void tiltDrivesTheMode1StickUntilSwitchedOff() throws Exception {
		StartActivity start = playing();
		// The gravity button turns tilt control on and gives the right stick the control_bg
		// background.
		start.findViewById(R.id.gravity).performClick();
		assertTrue(StartActivity.gravitybool);
		assertEquals(R.drawable.control_bg, drawn(start.show1.getBackground()));
		// Pitch 10 and roll -10 give left_right 32 and forword_back 95. A pitch of 3 reads as
		// centre (64), roll 20 saturates forword_back at 0, and pitch -20 saturates left_right at
		// 127.
		tilt(start, 10, -10);
		assertEquals(32, StartActivity.left_right);
		assertEquals(95, StartActivity.forword_back);
		tilt(start, 3, 20);
		assertEquals(64, StartActivity.left_right);
		assertEquals(0, StartActivity.forword_back);
		tilt(start, -20, -3);
		assertEquals(127, StartActivity.left_right);
		assertEquals(64, StartActivity.forword_back);
		start.findViewById(R.id.gravity).performClick();
		assertFalse(StartActivity.gravitybool);
		// Switching tilt off recentres left_right to 64.
		assertEquals(64, StartActivity.left_right);
	}

	@Test
	public void reverseLandscapeMirrorsTheTilt() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("test_info", Context.MODE_PRIVATE).edit().putBoolean("screenorientation", false).commit();
		StartActivity start = playing();
		start.findViewById(R.id.gravity).performClick();
		// In reverse landscape the same tilt gives 95 and 32 instead of 32 and 95, so both axes
		// are mirrored about 64.
		tilt(start, 10, -10);
		assertEquals(95, StartActivity.left_right);
		assertEquals(32, StartActivity.forword_back);
		start.findViewById(R.id.gravity).performClick();
	}

	@Test
	public void headSpeedAndHideSetTheFlagBytes() throws Exception {
		StartActivity start = playing();
		View head = start.findViewById(R.id.head), speed = start.findViewById(R.id.speed), hide = start.findViewById(R.id.hide);
		head.performClick();
		// targets[10] is the flag byte, and head toggles its bit 1.
		assertEquals(0b0010, start.targets[10]);
		assertEquals(R.drawable.head_press, drawn(head.getBackground()));
		// A speed click sets bit 2 (image s60btn). A long press adds bit 3 and shows s100btn until
		// the finger lifts.
		speed.performClick();
		assertEquals(0b0110, start.targets[10]);
		assertEquals(R.drawable.s60btn, drawn(speed.getBackground()));
		speed.performLongClick();
		assertEquals(0b1110, start.targets[10]);
		assertEquals(R.drawable.s100btn, drawn(speed.getBackground()));
		touch(speed, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(R.drawable.s60btn, drawn(speed.getBackground()));
		head.performClick();
		speed.performClick();
		assertEquals(0b1000, start.targets[10]);
		speed.performClick();
		// After a pause and resume the speed button keeps its state, showing s30btn. The next
		// click goes to 0b0100 with s60btn.
		flight.pause().resume();
		assertEquals(R.drawable.s30btn, drawn(speed.getBackground()));
		speed.performClick();
		assertEquals(0b0100, start.targets[10]);
		assertEquals(R.drawable.s60btn, drawn(speed.getBackground()));

		// targets[11] holds 0x30 while the left stick is hidden and 0x20 while it shows. Each hide
		// click toggles both and saves the choice as hideswitch.
		assertEquals(0x30, start.targets[11]);
		assertEquals(View.GONE, start.show.getVisibility());
		hide.performClick();
		assertEquals(0x20, start.targets[11]);
		assertEquals(View.VISIBLE, start.show.getVisibility());
		assertTrue(start.getSharedPreferences("test_info", Context.MODE_PRIVATE).getBoolean("hideswitch", false));
		hide.performClick();
		assertEquals(0x30, start.targets[11]);
		assertEquals(View.GONE, start.fine_tuning.getVisibility());
	}
}
