package com.renberio.huajunfpv;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.thinker.camlib.StandInCamera;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start, not one of the tests: the app in its host, Robolectric, from MyApplication
 * to MainActivity, with the camera stand-in of stubs/ on this machine and camera.host and
 * camera.port pointing at it. It prints each view of the main menu with its size.
 */
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		mediaKnown();
		camera = new StandInCamera("6");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		System.out.println("MainActivity on a " + MyApplication.width + " x " + MyApplication.height
				+ " screen, camera at " + CameraManage.host() + ":" + CameraManage.port());
		ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View view = menu.getChildAt(i);
			System.out.println(main.getResources().getResourceEntryName(view.getId()) + ": " + view.getWidth()
					+ " x " + view.getHeight());
			assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		}
	}
}
