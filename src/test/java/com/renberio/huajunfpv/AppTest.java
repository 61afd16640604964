package com.renberio.huajunfpv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.thinker.camlib.StandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: the camera stand-in, a flight screen on it, and waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	StandInCamera camera;
	ActivityController<StartActivity> flight;

	/** The host's part: MediaPlayer.create only gives a player once the shadow knows the media. */
	static void mediaKnown() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper until the condition holds, while the camera's and timers' threads go on. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the flight screen on a stand-in camera whose comm_baud is the one given. */
	StartActivity flight(String commBaud) throws Exception {
		camera = new StandInCamera(commBaud);
		flight = Robolectric.buildActivity(StartActivity.class).setup();
		return flight.get();
	}

	/** The flight screen with its video showing and its serial link open. */
	StartActivity playing() throws Exception {
		final StartActivity activity = flight("6");
		waitFor(() -> activity.findViewById(R.id.sView).getVisibility() == View.VISIBLE);
		waitFor(() -> StartActivity.camera_mgr.serialRead() != -1);
		return activity;
	}

	/** The next 13-byte frame that reaches the drone, read from the serial stand-in from its 0xFF start. */
	static int[] nextFrame() {
		while (StartActivity.camera_mgr.serialRead() != -1) {
		}
		int[] frame = new int[13];
		for (int i = 0; i < 13; i++) {
			final int[] b = { -1 };
			waitFor(() -> (b[0] = StartActivity.camera_mgr.serialRead()) != -1);
			frame[i] = b[0];
			if (frame[0] != 0xFF) {
				i = -1;
			}
		}
		return frame;
	}

	/** The resource that a view's image or background was made from. */
	static int drawn(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** A small real JPEG at the path, made the day given. */
	static File jpg(String folder, String name, int day) throws IOException {
		new File(folder).mkdirs();
		File file = new File(folder, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		file.setLastModified(day * 86400000L);
		return file;
	}

	/** Presses a button of the dialog shown last, YES or NO. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** One press of a trim bar's button. */
	static void step(Seekbar_package bar, int button) {
		View view = bar.findViewById(button);
		touch(view, MotionEvent.ACTION_DOWN, 0, 0);
		touch(view, MotionEvent.ACTION_UP, 0, 0);
	}

	@After
	public void closeFlight() {
		if (flight != null) {
			flight.pause();
		}
		if (CameraManage.connect_status) {
			StartActivity.camera_mgr.disconnect();
		}
		if (flight != null) {
			waitFor(() -> !CameraManage.play_status);
			flight.stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
	}
}
