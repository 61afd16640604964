/*
 * Stand-in for the camera vendor's native SDK (com.thinker.camlib), which can't be had: one camera
 * as CamLib keeps it. Written from this app's calls; see CamLib.
 */
package com.thinker.camlib;

import android.graphics.Bitmap;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Ipcamera {

	public int uid;
	public Props props = new Props();

	camera_manage_listener listener;
	String host;
	int port;
	Socket socket;
	Thread video;
	OutputStream record;
	boolean serialOpen;
	/** The bytes that reached the drone over the serial link, oldest first. */
	Queue<Byte> serial = new ConcurrentLinkedQueue<Byte>();
	byte[] params = new byte[0];

	public Ipcamera(int type, int lan, String sn, String ddns, String host, int port, int channel,
			String user, String pwd, String key) {
		this.host = host;
		this.port = port;
	}

	public void set_manage_listener(camera_manage_listener listener) {
		this.listener = listener;
	}

	public static class Props {
		public int max_streams_number = 1;
	}

	public interface camera_manage_listener {
		void on_connect(int error, int status);
		void on_video(int error, int status);
		void video_data(int error, Bitmap bitmap);
		void on_record(int result);
	}
}
