/*
 * Stand-in for the camera vendor's native SDK (com.thinker.camlib), which can't be had. It is a
 * small camera client written from this app's calls: it connects over TCP to the address that
 * setCamLan gives (StandInCamera on this machine in tests and the README's start), generates the
 * video frames itself, records them to a file, and keeps the serial bytes meant for the drone.
 */
package com.thinker.camlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CamLib {

	/** on_connect statuses: connected, and not (lost, refused or closed). */
	public static final int CONNECTED = 3;
	public static final int DISCONNECTED = 0;
	/** on_video statuses: playing, and stopped. */
	public static final int PLAYING = 2;
	public static final int STOPPED = 1;
	public static final int ERROR = -1;
	/** Frames a second of the generated video. */
	static final int FPS = 10;

	private static final Map<Integer, Ipcamera> cameras = new ConcurrentHashMap<Integer, Ipcamera>();
	private static final AtomicInteger handles = new AtomicInteger();

	public static int initIpcamLib(Integer error, Integer status, String ddns, String server, int port,
			int timeout) {
		return 0;
	}

	public static int deinitIpcamLib() {
		return 0;
	}

	public static int newCamera(Ipcamera camera) {
		int uid = handles.incrementAndGet();
		cameras.put(uid, camera);
		return uid;
	}

	public static int deleteCamera(int uid) {
		cameras.remove(uid);
		return 0;
	}

	public static int setCamLan(int uid, int lan, String host, int port) {
		Ipcamera camera = cameras.get(uid);
		camera.host = host;
		camera.port = port;
		return 0;
	}

	public static int connectCamera(int uid, int lan, final int timeout) {
		final Ipcamera camera = cameras.get(uid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(camera.host, camera.port), timeout * 1000);
				} catch (IOException e) {
					camera.listener.on_connect(ERROR, DISCONNECTED);
					return;
				}
				camera.socket = socket;
				camera.listener.on_connect(0, CONNECTED);
			}
		}).start();
		return 0;
	}

	public static int disconnectCamera(int uid) {
		Ipcamera camera = cameras.get(uid);
		if (camera.video != null) {
			stopVideo(uid);
		}
		try {
			if (camera.socket != null) {
				camera.socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.socket = null;
		camera.listener.on_connect(0, DISCONNECTED);
		return 0;
	}

	public static int playVideo(int uid, int stream) {
		final Ipcamera camera = cameras.get(uid);
		camera.listener.on_video(0, PLAYING);
		if (camera.video != null) {
			return 0;
		}
		camera.video = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int frame = 0; !Thread.currentThread().isInterrupted(); frame++) {
					Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(Color.rgb(frame % 256, 128, 255 - frame % 256));
					synchronized (camera) {
						if (camera.record != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, camera.record);
						}
					}
					camera.listener.video_data(0, bitmap);
					try {
						Thread.sleep(1000 / FPS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		camera.video.start();
		return 0;
	}

	public static int stopVideo(int uid) {
		Ipcamera camera = cameras.get(uid);
		if (camera.video != null) {
			camera.video.interrupt();
			try {
				camera.video.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			camera.video = null;
		}
		camera.listener.on_video(0, STOPPED);
		return 0;
	}

	public static int startRecord(int uid, int stream, int type, String path) {
		Ipcamera camera = cameras.get(uid);
		try {
			synchronized (camera) {
				camera.record = new FileOutputStream(path);
			}
			return 0;
		} catch (IOException e) {
			return ERROR;
		}
	}

	public static int stopRecord(int uid, int result) {
		Ipcamera camera = cameras.get(uid);
		synchronized (camera) {
			try {
				if (camera.record != null) {
					camera.record.close();
				}
			} catch (IOException e) {
				return ERROR;
			} finally {
				camera.record = null;
			}
		}
		return 0;
	}

	public static int openSerial(int uid) {
		cameras.get(uid).serialOpen = true;
		return 0;
	}

	public static int closeSerial(int uid) {
		cameras.get(uid).serialOpen = false;
		return 0;
	}

	public static int serialWriteData(int uid, byte[] data, int len) {
		Ipcamera camera = cameras.get(uid);
		if (!camera.serialOpen) {
			return ERROR;
		}
		for (int i = 0; i < len; i++) {
			camera.serial.add(data[i]);
		}
		return len;
	}

	public static int serialReadData(int uid) {
		Byte next = cameras.get(uid).serial.poll();
		return next == null ? -1 : next & 0xFF;
	}

	public static int setParams(int uid, byte[] data, int len) {
		cameras.get(uid).params = Arrays.copyOf(data, len);
		return len;
	}

	public static int getParams(int uid, byte[] data, int len) {
		byte[] params = cameras.get(uid).params;
		int n = Math.min(len, params.length);
		System.arraycopy(params, 0, data, 0, n);
		return n;
	}
}
