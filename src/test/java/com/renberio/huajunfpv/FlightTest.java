/*
 * Tests the flight screen end to end against the camera that flight or playing opens it on. It
 * covers connecting and video, the control frame sent every 20 ms, the baud check, photos and
 * recordings and the files they leave, losing the connection, and the Wi-Fi icon with its receiver
 * registration. Cleanup is left to the shared @After, which disconnects and closes the screen.
 */
package com.renberio.huajunfpv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.thinker.camlib.StandInCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

public class FlightTest extends AppTest {

	private static String[] list(String folder, String ending) {
		// Returns null when the folder does not exist.
		return new File(folder).list((dir, name) -> name.endsWith(ending));
	}

	@Test
	public void connectsPlaysAndSendsTheFrameEvery20ms() throws Exception {
		playing();
		assertTrue(CameraManage.connect_status);
		final Bitmap frame = StartActivity.camera_mgr.lastMap;
		// A new lastMap after connecting shows video frames keep arriving.
		waitFor(() -> StartActivity.camera_mgr.lastMap != frame);

		// 0xFF, 0x06, throttle, aileron, elevator, rudder, four trims of 50 * 0.63, flags, hidden 0x30, checksum
		assertArrayEquals(new int[] { 0xFF, 6, 0, 64, 64, 64, 31, 31, 31, 31, 0, 0x30, 114 }, nextFrame());
		// Reads one more frame so the count starts right after a frame boundary. At one frame per
		// 20 ms, a second would be 50 frames of 13 bytes. The bounds accept 10 to 51 frames.
		nextFrame();
		Thread.sleep(1000);
		int bytes = 0;
		while (StartActivity.camera_mgr.serialRead() != -1) {
			bytes++;
		}
		assertTrue(bytes + " bytes", bytes >= 13 * 10 && bytes <= 13 * 51);
	}

	@Test
	public void anotherBaudIsResetOnTheCameraAndDisconnects() throws Exception {
		// With comm_baud 4 the app writes 6 to the camera, shows the baudreset toast, disconnects,
		// and never starts playing.
		StartActivity start = flight("4");
		waitFor(() -> "6".equals(camera.params.get("comm_baud")));
		waitFor(() -> !CameraManage.connect_status);
		assertEquals(start.getString(R.string.baudreset), ShadowToast.getTextOfLatestToast());
		assertFalse(CameraManage.play_status);
	}

	@Test
	public void withNoCameraTheConnectionIsLostAndRecordAndPhotoRefuse() throws Exception {
		// The camera is stopped before the screen opens, so the connection attempt fails.
		new StandInCamera("6").stop();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The disconnect is seen only through a line on System.out. Output is captured, then
		// restored in finally even if the wait times out.
		System.setOut(new PrintStream(log, true));
		try {
			flight = Robolectric.buildActivity(StartActivity.class).setup();
			waitFor(() -> log.toString().contains("-----CameraManage.DISCONNECT-----"));
		} finally {
			System.setOut(out);
		}
		StartActivity start = flight.get();
		assertFalse(CameraManage.connect_status);
		// Record and photo both refuse with a toast, and the record timer stays hidden.
		start.findViewById(R.id.record).performClick();
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		start.findViewById(R.id.take_photo).performClick();
		assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, start.findViewById(R.id.record_time).getVisibility());
	}

	@Test
	public void photoAndRecordingKeepFilesThatTheFileScreensShow() throws Exception {
		StartActivity start = playing();
		String snapshots = FileManageSys.get_snapshot_path(), records = FileManageSys.get_record_path();
		start.findViewById(R.id.take_photo).performClick();
		// The toast comes at once, but the file appears later, hence the wait.
		assertEquals("Save successfully ...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> list(snapshots, ".jpg") != null && list(snapshots, ".jpg").length == 1);

		TextView time = start.findViewById(R.id.record_time);
		start.findViewById(R.id.record).performClick();
		// The timer counts mm:ss from 00:00 and shows while recording, with the record_press
		// image.
		waitFor(() -> "00:01".equals(time.getText().toString()));
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(R.drawable.record_press, drawn(((ImageView) start.findViewById(R.id.record)).getDrawable()));
		// A cover JPEG is written into the record folder during recording.
		waitFor(() -> list(records, ".jpg").length == 1);
		start.findViewById(R.id.record).performClick();
		waitFor(() -> time.getVisibility() == View.GONE);
		assertEquals("00:00", time.getText().toString());

		String video = list(records, ".3gp")[0];
		assertTrue(new File(records, video).length() > 0);
		// The cover shares the video's name, with .jpg in place of .3gp.
		String cover = records + video.replace(".3gp", ".jpg");
		assertTrue(new File(cover).exists());

		// The file screens count one of each and list the recording by its cover.
		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		assertEquals("1", ((TextView) files.findViewById(R.id.poto_file_count)).getText().toString());
		assertEquals("1", ((TextView) files.findViewById(R.id.record_file_count)).getText().toString());
		FilesVideo list = Robolectric.buildActivity(FilesVideo.class).setup().get();
		waitFor(() -> list.saImageItems.getCount() == 1);
		assertEquals(new File(cover).getAbsolutePath(), list.saImageItems.getItem(0));
	}

	@Test
	public void lostConnectionStopsRecordingAndVideo() throws Exception {
		StartActivity start = playing();
		start.findViewById(R.id.record).performClick();
		waitFor(() -> start.findViewById(R.id.record_time).getVisibility() == View.VISIBLE);
		// Losing the link mid-recording stops the recording, hides the timer and stops playing.
		StartActivity.camera_mgr.disconnect();
		waitFor(() -> start.findViewById(R.id.record_time).getVisibility() == View.GONE);
		assertFalse(StartActivity.camera_mgr.record_status());
		assertFalse(CameraManage.play_status);
	}

	@Test
	public void aRecordingThatCannotStartIsNotShownAsRecording() throws Exception {
		StartActivity start = playing();
		File records = new File(FileManageSys.get_record_path());
		// A plain file at the record folder's path blocks making that folder, so the recording
		// cannot start. The button stays record_off and no timer shows.
		records.getParentFile().mkdirs();
		records.createNewFile();
		start.findViewById(R.id.record).performClick();
		waitFor(() -> true);
		assertFalse(StartActivity.camera_mgr.record_status());
		assertEquals(View.GONE, start.findViewById(R.id.record_time).getVisibility());
		assertEquals(R.drawable.record_off, drawn(((ImageView) start.findViewById(R.id.record)).getDrawable()));
	}

	private static long wifiReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.broadcastReceiver instanceof WifiStateReceiver).count();
	}

	@Test
	public void wifiBroadcastsSetTheSignalImage() throws Exception {
		StartActivity start = playing();
		ImageView wifi = start.findViewById(R.id.wifi);
		// RSSI -50 gives wifi4, the top of the five levels.
		start.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		waitFor(() -> true);
		assertEquals(R.drawable.wifi4, drawn(wifi.getDrawable()));
		// The host's part: under Robolectric the platform's RSSI-to-level calculation reads this share.
		ShadowWifiManager.setSignalLevelInPercent(0.25f);
		start.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -85));
		waitFor(() -> true);
		assertEquals(R.drawable.wifi1, drawn(wifi.getDrawable()));
		((WifiManager) start.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		waitFor(() -> true);
		assertEquals(R.drawable.wifi0, drawn(wifi.getDrawable()));

		// One receiver however the screen comes back, and none once it is paused after the link dropped.
		flight.pause().resume();
		for (int i = 0; i < 2; i++) {
			// Two new frames after the resume show video is running again before the receivers are
			// counted.
			final Bitmap frame = StartActivity.camera_mgr.lastMap;
			waitFor(() -> StartActivity.camera_mgr.lastMap != frame);
		}
		assertEquals(1, wifiReceivers());
		StartActivity.camera_mgr.disconnect();
		waitFor(() -> !CameraManage.connect_status);
		flight.pause();
		assertEquals(0, wifiReceivers());
		flight.resume();
	}
}
