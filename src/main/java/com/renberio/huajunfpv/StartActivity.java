/*
 * Runs a drone flight screen: it shows the camera's live video, handles record, snapshot and file
 * browsing, and streams a 13-byte control frame to the camera's serial link. Two on-screen sticks,
 * and optionally the phone's tilt, set the static channel values forword_back, left_right, thro
 * and aile. A 20 ms Timer started in onResume packs these into targets, together with trims from
 * the default preferences and flag bits set by the head, speed and hide buttons. CameraManage
 * callbacks (on_connect, on_video, on_record) only post message codes to UI_Handler, which does
 * the view and camera work. onPause undoes what onResume sets up: the send timer, the serial link,
 * the Wi-Fi receiver and the tilt sensor.
 */
package com.renberio.huajunfpv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.thinker.camlib.CamLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements SensorEventListener,
		CameraManage.live_ui_listerner {

	/**
	 * Static stick labels: onCreate sizes and positions them, slidercurrent sets their text, and
	 * the hide and gravity handlers toggle their visibility.
	 */
	public static TextView upl;
	public static TextView leftl;
	public static TextView upr;
	public static TextView leftr;

	/**
	 * Screen width and height in pixels, read from MyApplication when the activity is constructed;
	 * every stick and label position in onCreate is derived from them, and Y alone sets the stick
	 * size.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	private ImageView gravity;
	private ImageView head;
	private ImageView speed;
	private ImageView hide;
	private ImageView record;
	private ImageView files;
	private ImageView back;
	private ImageView wifi;
	private ImageView startbgup;
	private ImageView startbgdown;
	FrameLayout fine_tuning;
	private TextView record_time;
	AirSld show;
	AirSld show1;
	private Seekbar_package package1;
	private Seekbar_package package2;
	private Seekbar_package package3;
	private Seekbar_package package4;

	/**
	 * Side length in pixels of each stick view (0.55 * Y), set in onCreate; the reset and sensor
	 * code keep the knob position within 0..size - radius.
	 */
	public static float size;

	SensorManager mSensorManager;
	public static boolean gravitybool = false;

	/**
	 * Channel values for frame bytes 2 to 5, each in 0..127 with 64 as centre; throttle rests at
	 * 0. initcurrent restores these defaults on every resume.
	 */
	public static int forword_back = 64;
	public static int left_right = 64;
	public static int thro = 0;
	public static int aile = 64;

	// 获取CamLib
	public static CameraManage camera_mgr = MyApplication.camera;

	private int sec = 0, min = 0;
	private String secondText, minuteText;
	private Timer timer;
	/**
	 * Created anew in each onResume and cancelled in onPause, so only one send loop runs while the
	 * activity is in front.
	 */
	public static Timer timersend;

	private SurfaceView video_view;
	private WifiStateReceiver wifistatereceiver = null;
	IntentFilter filter;

	/**
	 * The tinyX fields hold trims read from the default preferences (default 50); the tinyXc
	 * fields hold them scaled by 0.63 for frame bytes 6 to 9.
	 */
	private static int tinyelevc;
	private static int tinyruddc;
	private static int tinyailec;
	private static int tinythroc;
	private static int tinyelev;
	private static int tinyrudd;
	private static int tinyaile;
	private static int tinythro;

	/** 读取本地 */
	SharedPreferences userInfo;
	SharedPreferences userInfocount;

	/** mode 遥感模式选择 1/2 */
	public static int selectmode;
	/** screenorientation 左右屏选择 */
	boolean leftdisplay;

	/**
	 * Outgoing frame: byte 0 is 0xFF, byte 1 is 0x06, bytes 2-5 are channels, 6-9 are trims, 10
	 * holds button flag bits, 11 is set by hide_gone/hide_visible, and 12 is the checksum.
	 */
	byte targets[] = new byte[13];

	private boolean hideswitch = false;
	private boolean speedswitch = false;
	private boolean headswitch = false;

	/**
	 * Tilt in degrees, beyond the 5-degree dead zone, that gives full deflection; any tilt past
	 * MAX_ANGLE + 5 saturates at 0 or 127.
	 */
	int MAX_ANGLE = 10;

	/**
	 * Message code UI_Handler uses to redraw the recording clock.
	 */
	private final int TIME_UPDATE = 100;

	// 在Activity中处理UI
	private Handler UI_Handler;

	/**
	 * Holds the last toast so a new message can cancel it first instead of queueing behind it.
	 */
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below; the platform throws if
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_start);

		record = (ImageView) findViewById(R.id.record);
		files = (ImageView) findViewById(R.id.files);
		gravity = (ImageView) findViewById(R.id.gravity);
		head = (ImageView) findViewById(R.id.head);
		speed = (ImageView) findViewById(R.id.speed);
		hide = (ImageView) findViewById(R.id.hide);
		wifi = (ImageView) findViewById(R.id.wifi);
		back = (ImageView) findViewById(R.id.back);
		video_view = (SurfaceView) findViewById(R.id.sView);
		record_time = (TextView) findViewById(R.id.record_time);

		startbgup = (ImageView) findViewById(R.id.startbgup);
		startbgdown = (ImageView) findViewById(R.id.startbgdown);
		fine_tuning = (FrameLayout) findViewById(R.id.fine_tuning);

		// test_info stores hideswitch, screenorientation and the stick mode under "values"; the
		// default preferences hold the trims elev, rudd, aile and thro that the send timer reads.
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);// 读取本地
		userInfocount = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		gravity.setOnClickListener(new GravityListener());
		head.setOnClickListener(new HeadListener());
		speed.setOnClickListener(new SpeedListener());
		speed.setOnLongClickListener(new SpeedLongListener());
		speed.setOnTouchListener(new SpeedTouchListener());
		hide.setOnClickListener(new HideListener());

		show = (AirSld) findViewById(R.id.show);
		show1 = (AirSld) findViewById(R.id.show1);
		upl = (TextView) findViewById(R.id.upl);
		leftl = (TextView) findViewById(R.id.leftl);
		upr = (TextView) findViewById(R.id.upr);
		leftr = (TextView) findViewById(R.id.leftr);
		package1 = (Seekbar_package) findViewById(R.id.package1);
		package2 = (Seekbar_package) findViewById(R.id.package2);
		package3 = (Seekbar_package) findViewById(R.id.package3);
		package4 = (Seekbar_package) findViewById(R.id.package4);

		/** 设置摇杆位置 */
		int heightlef = Y / 4;
		int lefts = Y / 5;
		FrameLayout.LayoutParams leftlp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		leftlp.setMargins(lefts, heightlef, 0, 0);
		leftlp.width = (int) ((Y * 0.55));
		size = leftlp.width;
		leftlp.height = (int) (Y * 0.55);
		show.setLayoutParams(leftlp);

		FrameLayout.LayoutParams updesc = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centres the top label over the stick. With Y = 720, Y * 7 / 100 is 50 by integer
		// division, so x = 144 + (396 - 50) / 2 = 317.
		updesc.setMargins((int) (lefts + (size - Y * 7 / 100) / 2.0f), heightlef, 0, 0);
		upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.035));
		upl.setGravity(Gravity.CENTER);
		upl.setLayoutParams(updesc);

		FrameLayout.LayoutParams leftdesc = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftdesc.setMargins(lefts, (int) (heightlef + (size - Y * 7 / 200) / 2.0f), 0, 0);
		leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.035));
		leftl.setGravity(Gravity.CENTER);
		leftl.setLayoutParams(leftdesc);

		FrameLayout.LayoutParams rightlp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The right stick mirrors the left from the right edge; with X = 1280 its left margin is
		// 1280 - 144 - 396 = 740.
		rightlp.setMargins((int) (X - lefts - size), heightlef, 0, 0);
		rightlp.width = (int) (Y * 0.55);
		rightlp.height = (int) (Y * 0.55);
		show1.setLayoutParams(rightlp);

		FrameLayout.LayoutParams updesc2 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		updesc2.setMargins((int) (X - lefts - size + (size - Y * 7 / 100) / 2.0f), heightlef, 0, 0);
		upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.035));
		upr.setGravity(Gravity.CENTER);
		upr.setLayoutParams(updesc2);

		FrameLayout.LayoutParams rightdesc = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightdesc.setMargins((int) (X - lefts - size), (int) (heightlef + (size - Y * 7 / 200) / 2.0f), 0, 0);
		leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.035));
		leftr.setGravity(Gravity.CENTER);
		leftr.setLayoutParams(rightdesc);

		/** 录像计时位置 */
		float scale = getResources().getDisplayMetrics().density;
		// Converts the width to dp, takes 20 off, halves it and converts back. For X = 1280 and
		// density 2 that gives 620 - 20 = 620... precisely: xpxs = 640 - 20 = 620 dp, xpxl = 310 *
		// 2 = 620 px, and the top margin is 80 dp = 160 px.
		int xpxs = (int) (X / scale + 0.5f) - 20;
		int xpxl = (int) (((xpxs) / 2) * scale + 0.5f);
		int ypx = (int) (80f * scale + 0.5f);
		FrameLayout.LayoutParams recordtime = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recordtime.setMargins(xpxl, ypx, 0, 0);
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		record_time.setLayoutParams(recordtime);

		/** 读取hide 开关/关闭隐藏控件*/
		hideswitch = userInfo.getBoolean("hideswitch", false);
		if (!hideswitch) {
			hide_gone();
		} else {
			hide_visible();
		}

		// 添加wifi状态监听器
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

		// 设置Live事件监听和上下文参数
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);

		// Created on the main thread in onCreate, so it runs on the main looper. The CameraManage
		// callbacks and the recording timer post codes here, and all view changes happen in this
		// handler.
		UI_Handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("--------------handleMessage: " + msg.what);
				switch (msg.what) {
				case CameraManage.RECORD_OK:
					record.setImageResource(R.drawable.record_press);
					record_time.setVisibility(View.VISIBLE);
					StartTimerTask();
					System.out.println("-----CameraManage.RECORD_OK-----");
					break;

				case CameraManage.CONNECTED: {
					// getHtml blocks on the network, and Android forbids network I/O on the main
					// thread, so the parameter check runs on its own thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = "http://" + CameraManage.host() + ":" + CameraManage.port() + "/get_params.cgi?comm_baud=&user=admin&pwd=&json=1";
							String html = getHtml(url);
							if (html == null) {
								return;
							}
							JSONObject obj;
							try {
								obj = new JSONObject(html);
								// A reply without comm_baud throws JSONException, which the catch
								// below handles, and nothing else happens.
								int baud = Integer.parseInt(obj
										.getString("comm_baud"));
								System.out.println("~~~~comm_baud~~~~ = " + baud);

								// Video starts and the serial port opens only when the camera
								// reports baud code 6.
								if (baud == 6) {
									// 启动直播
									camera_mgr.play_video(video_view);
									
									camera_mgr.openSerial();	
									
									System.out
											.println("-----CameraManage.CONNECTED-----");
								} else {
									// wrong baud rate: set it and reboot the camera
									UI_Handler.sendEmptyMessage(CameraManage.BAUD);
									// Asks the camera to save comm_baud=6 and reboot, ignores the
									// reply, then drops the current connection.
									String urls = "http://" + CameraManage.host() + ":" + CameraManage.port() + "/set_params.cgi?comm_baud=6&user=admin&pwd=&reboot=1&save=1";
									getHtml(urls);
									camera_mgr.disconnect();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}).start();

				}

					break;

				case CameraManage.DISCONNECT: {
					// If recording was running when the link dropped, the recording is stopped and
					// CamLib is torn down and initialised again with fixed parameters.
					if (camera_mgr.record_status()) {
						// 停止录像
						camera_mgr.stopRecord();

						System.out.println("-----停止录像-----");
						CamLib.deinitIpcamLib();
						Integer nHandle = new Integer(0);
						Integer nPort = new Integer(0);
						String m_strDDNS = "EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKCAKMMLMCHOLMHACDDJJNIIJAD";
						String m_strSN = "203.0.113.1";
						int m_nPort = 18118;
						CamLib.initIpcamLib(nHandle, nPort,
								m_strDDNS, m_strSN, m_nPort, 30000);
					}

					// The serial port is closed whether or not video was playing.
					if (CameraManage.play_status) {
						// 停止播放视频
						camera_mgr.stop_video();

						video_view.setVisibility(View.GONE);
					}
					camera_mgr.closeSerial(); 
					System.out.println("-----CameraManage.DISCONNECT-----");
				}
					break;

				case CameraManage.PALY: {
					System.out.println("-----CameraManage.PALY-----");
				}
					break;

				// Any recording is stopped with the video, so a recording never outlives the
				// stream it captures.
				case CameraManage.STOP: {
					// 隐藏
					video_view.setVisibility(View.GONE);

					if (camera_mgr.record_status()) {
						// 停止录像
						camera_mgr.stopRecord();
					}
					System.out.println("-----CameraManage.STOP-----");
				}
					break;

				case CameraManage.SHOW: {
					// 显示
					video_view.setVisibility(View.VISIBLE);

					// The Wi-Fi receiver is registered once video is showing, unless onResume
					// already did. onPause unregisters it.
					if (wifistatereceiver == null) {
						wifistatereceiver = new WifiStateReceiver(
								StartActivity.this, wifi);
						registerReceiver(wifistatereceiver, filter);
					}

					System.out.println("-----CameraManage.SHOW-----");
				}
					break;

				case CameraManage.RECORD_ERROR: {
					StopTimerTask();
					record_time.setVisibility(View.GONE);
					record_time.setText(R.string.time);
					record.setImageResource(R.drawable.record_off);
					System.out.println("-----CameraManage.RECORD_ERROR-----");
				}
					break;

				// The text is composed by the timer thread in StartTimerTask; only the assignment
				// to the view happens here.
				case TIME_UPDATE:
					record_time.setText(minuteText + ":" + secondText);

					break;

				case CameraManage.BAUD:
					toast = Toast.makeText(StartActivity.this,
							getString(R.string.baudreset), Toast.LENGTH_LONG);

					toast.show();
					break;

				default:
					break;
				}
			}
		};

		// On first creation this connects, and the result comes back through on_connect. If
		// already connected, it only rebinds the surface.
		if (!CameraManage.connect_status) {
			camera_mgr.connect();
		} else {
			camera_mgr.set_video_view(video_view);
		}

		/** screenorientation 左右屏选择 */
		leftdisplay = userInfo.getBoolean("screenorientation", true);
		// leftdisplay also selects which branch of onSensorChanged maps tilt, since reverse
		// landscape inverts both axes.
		if (leftdisplay == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (leftdisplay == false) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}

	}

	/**
	 * 获取网页返回值
	 * 
	 * @return String
	 */
	public static String getHtml(String path) {
		// Returns the body as UTF-8 text for a 200 reply, and null for any other status or an
		// IOException. Only a 5 s connect timeout is set. The connection is closed in finally on
		// every path.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			System.out.println("connection.getResponseCode() = " + conn.getResponseCode());
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				byte[] data = read(inputStream);
				return new String(data, "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 将读取的网页变成byte数组
	 * 
	 * @return byte[] byte数组
	 */
	public static byte[] read(InputStream in) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes the stream; the
		// whole body is held in memory.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		in.close();
		return outputStream.toByteArray();
	}

	/**
	 * Dispatches clicks by view id. Recording and snapshots need play_status, otherwise a toast
	 * replaces any previous one. Recording toggles on record_status, and its outcome arrives
	 * through on_record.
	 */
	public void onClick(View view) {
		System.out.println("view.getId(): " + view.getId());
		switch (view.getId()) {

		case R.id.record:
			if (!CameraManage.play_status) {
				if (toast == null) {
					toast = Toast.makeText(this, "The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast.cancel();
					toast = Toast.makeText(this, "The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				if (!camera_mgr.record_status()) {
					camera_mgr.startRecord();

				} else {
					camera_mgr.stopRecord();
				}
			}
			break;

		case R.id.take_photo:
			if (!CameraManage.play_status) {
				if (toast == null) {
					toast = Toast.makeText(this, "The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast.cancel();
					toast = Toast.makeText(this, "The camera is not connected",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				camera_mgr.snapshot();
				if (toast == null) {
					toast = Toast.makeText(this, "Save successfully ...",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast.cancel();
					toast = Toast.makeText(this, "Save successfully ...",
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;

		case R.id.files:
			Intent intent = new Intent(StartActivity.this, FilesActivity.class);
			startActivity(intent);
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void on_video(int error, int res) {
		// Only PALY, STOP and SHOW are forwarded and other codes are dropped. Posting moves the
		// view work onto UI_Handler's main-thread looper.
		System.out.println("--------------on_video: " + res);
		switch (res) {
		case CameraManage.PALY:
			UI_Handler.sendEmptyMessage(CameraManage.PALY);
			break;
		case CameraManage.STOP:
			UI_Handler.sendEmptyMessage(CameraManage.STOP);
			break;
		case CameraManage.SHOW:
			UI_Handler.sendEmptyMessage(CameraManage.SHOW);
			break;
		default:
			break;
		}
	}

	@Override
	public void on_connect(int error, int res) {
		// Every status other than CONNECTED is handled as DISCONNECT.
		System.out.println("--------: " + error + ", status: " + res);
		switch (res) {
		case CameraManage.CONNECTED:
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);
			break;
		default:
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
			break;
		}
	}

	@Override
	public void on_record(int result) {
		// Any result of 1 or more counts as a started recording, and 0 or less as a failure.
		if (result >= 1) {
			// 录像成功
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_OK);
		} else {
			// 录像失败
			UI_Handler.sendEmptyMessage(CameraManage.RECORD_ERROR);
		}
	}

	/**
	 * Flips the saved hideswitch, writes it with commit and reads it back. When controls reappear
	 * while tilt is on, labels show for the left stick if it is mode 1, otherwise for the right.
	 */
	class HideListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!hideswitch) {
				userInfo.edit().putBoolean("hideswitch", true).commit();
				hide_visible();
				if (gravitybool) {
					if (show.mode == 1) {
						leftl.setVisibility(View.VISIBLE);
						upl.setVisibility(View.VISIBLE);
					} else if (show1.mode == 1) {
						leftr.setVisibility(View.VISIBLE);
						upr.setVisibility(View.VISIBLE);
					}
				}
				hideswitch = userInfo.getBoolean("hideswitch", true);
			} else {
				userInfo.edit().putBoolean("hideswitch", false).commit();
				hide_gone();
				hideswitch = userInfo.getBoolean("hideswitch", false);
			}
		}

	}

	/**
	 * Toggles tilt control. Turning it on marks each mode-1 stick and registers the orientation
	 * sensor; turning it off goes through endgravity.
	 */
	class GravityListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (gravitybool != true) {
				gravitybool = true;
				gravity.setBackgroundResource(R.drawable.gravity_press);
				if (show.mode == 1) {
					show.setBackgroundResource(R.drawable.control_bg);
					if (hideswitch) {
						leftl.setVisibility(View.VISIBLE);
						upl.setVisibility(View.VISIBLE);
					}
				}
				if (show1.mode == 1) {
					show1.setBackgroundResource(R.drawable.control_bg);
					if (hideswitch) {
						leftr.setVisibility(View.VISIBLE);
						upr.setVisibility(View.VISIBLE);
					}
				}
				// mSensorManager is assigned only here, and endgravity relies on it. Orientation
				// events then arrive at game rate in onSensorChanged until it is unregistered.
				mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				mSensorManager.registerListener(StartActivity.this, mSensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				endgravity();
			}

		}

	}

	/**
	 * XOR on bit 1 of targets[10]. Because onResume clears the byte and headswitch together, the
	 * bit tracks headswitch; for example 0x00 becomes 0x02 and then 0x00 again.
	 */
	class HeadListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!headswitch) {
				headswitch = true;
				targets[10] = (byte) (targets[10] ^ (1 << 1));
				head.setBackgroundResource(R.drawable.head_press);
			} else {
				headswitch = false;
				targets[10] = (byte) (targets[10] ^ (1 << 1));
				head.setBackgroundResource(R.drawable.head_off);
			}

		}

	}

	/**
	 * Same scheme on bit 2 (0x04) of targets[10], tied to speedswitch.
	 */
	class SpeedListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!speedswitch) {
				speedswitch = true;
				targets[10] = (byte) (targets[10] ^ (1 << 2));
				speed.setBackgroundResource(R.drawable.s60btn);
			} else {
				speedswitch = false;
				targets[10] = (byte) (targets[10] ^ (1 << 2));
				speed.setBackgroundResource(R.drawable.s30btn);
			}
		}

	}

	/**
	 * Each long press flips bit 3 (0x08) of targets[10] and shows the s100 image. Returning true
	 * consumes the event, so SpeedListener's click does not also fire.
	 */
	class SpeedLongListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			System.out.println("longclick");
			speed.setBackgroundResource(R.drawable.s100btn);
			targets[10] = (byte) (targets[10] ^ (1 << 3));
			return true;
		}

	}

	/**
	 * On release the image returns to the s30 or s60 state. Returning false lets the click and
	 * long-click handlers still run.
	 */
	class SpeedTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!speedswitch) {
					speed.setBackgroundResource(R.drawable.s30btn);
				} else {
					speed.setBackgroundResource(R.drawable.s60btn);
				}
			}
			return false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 启动重力,横屏,和wifi监听
		if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);

		// 设置Live事件监听和上下文参数
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);

		// onPause sets the view to null, so it is bound again here on every resume.
		camera_mgr.set_video_view(video_view);
		if (CameraManage.play_status) {
			video_view.setVisibility(View.VISIBLE);
			camera_mgr.show_last_view();
		}
		// When already connected, resuming restarts video if needed, reopens the serial port that
		// onPause closed, and registers the Wi-Fi receiver.
		if (CameraManage.connect_status) {
			if (!CameraManage.play_status) {
				camera_mgr.play_video(video_view);
			}
			
			camera_mgr.openSerial();

			if (wifistatereceiver == null) {
				wifistatereceiver = new WifiStateReceiver(this, wifi);
				registerReceiver(wifistatereceiver, filter);
			}
			System.out.println("********** openSerial() ************");
		}

		/** mode 选择 */
		slidercurrent();
		initcurrent();

		// Flags, and the head and speed switches with them, start cleared on every resume. Bits 1
		// to 3 are then only flipped by the head and speed buttons.
		targets[10] = 0x00;
		headswitch = false;
		speedswitch = false;
		head.setBackgroundResource(R.drawable.head_off);
		speed.setBackgroundResource(R.drawable.s30btn);
		
		// Sends the frame from the timer thread every 20 ms, starting at once, but only while
		// connect_status is true.
		timersend = new Timer();
		timersend.schedule(new TimerTask() {

			@Override
			public void run() {
				if (CameraManage.connect_status) {
					// Trims are re-read on every tick, so a change in preferences applies to the
					// next frame. Example: the default 50 times 0.63 is 31.5, which truncates to
					// 31.
					tinyelev = userInfocount.getInt("elev", 50);
					tinyrudd = userInfocount.getInt("rudd", 50);
					tinyaile = userInfocount.getInt("aile", 50);
					tinythro = userInfocount.getInt("thro", 50);

					tinyelevc = (int) (tinyelev * 0.63);
					tinyruddc = (int) (tinyrudd * 0.63);
					tinyailec = (int) (tinyaile * 0.63);
					tinythroc = (int) (tinythro * 0.63);

					targets[0] = (byte) 0xFF;
					targets[1] = (byte) 0x06;
					targets[2] = (byte) thro;// 油门
					targets[3] = (byte) aile;// 副翼aileron
					targets[4] = (byte) forword_back;// 前后升降elevator
					targets[5] = (byte) left_right;// 方向舵rudder
					targets[6] = (byte) tinythroc;
					targets[7] = (byte) tinyailec;
					targets[8] = (byte) tinyelevc;
					targets[9] = (byte) tinyruddc;
					// checksum over bytes 1..11
					targets[12] = (byte) ((targets[1] + targets[2]
							+ targets[3] + targets[4] + targets[5]
							+ targets[6] + targets[7] + targets[8]
							+ targets[9] + targets[10] + targets[11]) & 0x7F);

					camera_mgr.serialWrite(targets,targets.length);
					System.out.println(targets[0] + " " + targets[1] + " "
							+ targets[2] + " " + targets[3] + " " + targets[4]
							+ " " + targets[5] + " " + targets[6] + " "
							+ targets[7] + " " + targets[8] + " " + targets[9]
							+ " " + targets[10] + " " + targets[11] + " "
							+ targets[12]);
				}

			}
		}, 0, 20);

	}

	private void slidercurrent() {
		// Mode comes from "values" (default 2). Mode 1 makes the left stick mode 1 and the right
		// stick mode 2; mode 2 swaps them and reverses the package order. Any other value leaves
		// modes and labels as they were, but initView still runs.
		selectmode = userInfo.getInt("values", 2);
		if (selectmode == 1) {
			show.mode = 1;
			show1.mode = 2;
			upl.setText(R.string.fb);
			leftl.setText(R.string.lr);
			upr.setText(R.string.throttle);
			leftr.setText(R.string.lrside);
			package1.setmode = 1;
			package2.setmode = 2;
			package3.setmode = 3;
			package4.setmode = 4;
		}
		if (selectmode == 2) {
			show.mode = 2;
			show1.mode = 1;
			upl.setText(R.string.throttle);
			leftl.setText(R.string.lrside);
			upr.setText(R.string.fb);
			leftr.setText(R.string.lr);
			package1.setmode = 4;
			package2.setmode = 3;
			package3.setmode = 2;
			package4.setmode = 1;
		}
		package1.initView();
		package2.initView();
		package3.initView();
		package4.initView();
	}

	/**
	 * 初始化数值
	 */
	private void initcurrent() {
		// Resets all channels and centres both knobs. A stick in mode 2 then drops its knob to the
		// bottom edge (size - radius), matching thro = 0.
		forword_back = 64;
		left_right = 64;
		thro = 0;
		aile = 64;
		show.currentY = ((size - show.radius) / 2);
		show.currentX = ((size - show.radius) / 2);
		show.postInvalidate();
		show1.currentY = ((size - show.radius) / 2);
		show1.currentX = ((size - show.radius) / 2);
		show1.postInvalidate();

		if (show.mode == 2) {
			show.currentY = (size - show.radius);
			show.currentX = ((size - show.radius) / 2);
			show.postInvalidate();
		}
		if (show1.mode == 2) {
			show1.currentY = (size - show.radius);
			show1.currentX = ((size - show.radius) / 2);
			show1.postInvalidate();
		}
	}

	/**
	 * Restarts the clock from 00:00. The first tick comes after 1 s and then one every second. At
	 * 60 minutes stopRecord is called. StopTimerTask is only reached from the RECORD_ERROR case.
	 */
	private void StartTimerTask() {
		sec = 0;
		min = 0;
		secondText = null;
		minuteText = null;

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sec++;

				if (sec == 60) {
					sec = 0;
					min++;
					if (min == 60) {
						camera_mgr.stopRecord();
					}
				}

				minuteText = "" + min;
				secondText = "" + sec;

				// Zero-pads both fields; for example min 3 and sec 7 display as 03:07.
				if (sec < 10) {
					secondText = "0" + sec;
				}
				if (min < 10) {
					minuteText = "0" + min;
				}

				Message message = new Message();
				message.what = TIME_UPDATE;
				UI_Handler.sendMessage(message);

			}
		}, 1000, 1000);
	}

	private void StopTimerTask() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Called only while gravitybool is true, so GravityListener has already set mSensorManager. It
	 * undoes that listener's changes to the mode-1 sticks, unregisters the sensor and re-centres.
	 */
	private void endgravity() {

		gravitybool = false;
		gravity.setBackgroundResource(R.drawable.gravity_off);
		if (show.mode == 1) {
			show.setBackgroundResource(0);
			leftl.setVisibility(View.GONE);
			upl.setVisibility(View.GONE);
		}
		if (show1.mode == 1) {
			show1.setBackgroundResource(0);
			leftr.setVisibility(View.GONE);
			upr.setVisibility(View.GONE);
		}
		mSensorManager.unregisterListener(StartActivity.this);
		gravitycurrent();
	}

	/**
	 * 重力开关的初始化位置
	 */
	private void gravitycurrent() {
		// Only the tilt-driven channels and the mode-1 knob are re-centred; thro and aile keep
		// their values.
		forword_back = 64;
		left_right = 64;
		if (show1.mode == 1) {
			show1.currentY = ((size - show1.radius) / 2);
			show1.currentX = ((size - show1.radius) / 2);
			show1.postInvalidate();

		}
		if (show.mode == 1) {
			show.currentY = ((size - show.radius) / 2);
			show.currentX = ((size - show.radius) / 2);
			show.postInvalidate();
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[1] drives x and left_right, and values[2] drives y and forword_back. Within ±5
		// degrees the output is centred. From 5 to 15 it is linear, reaching 64 at ±5 and 0 or 127
		// at ±15, and beyond that it saturates.
		float x = (size - show.radius) / 2;
		float y = (size - show.radius) / 2;
		float[] values = event.values;
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		case Sensor.TYPE_ORIENTATION:
			float ratey = values[2];
			float ratex = values[1];
			if (leftdisplay) {

				// Example in landscape: ratex = 10 gives left_right = (640 - 64 * 5) / 10 = 32,
				// and x moves half of the centre offset to the left.
				if (ratex > MAX_ANGLE + 5) {
					x = 0;
					left_right = 0;
				}
				if (ratex >= 5 && ratex <= MAX_ANGLE + 5) {
					x = x - (int) (((size - show1.radius) / 2 * (ratex - 5))
							/ MAX_ANGLE);
					left_right = (int) ((64 * MAX_ANGLE - 64 * (ratex - 5)) / MAX_ANGLE);
				}
				if (-5 < ratex && ratex < 5) {
					x = (size - show1.radius) / 2;
					left_right = 64;
				}
				if (ratex <= -5 && ratex >= -MAX_ANGLE - 5) {
					x = x - (int) (((size - show1.radius) / 2 * (5 + ratex))
							/ MAX_ANGLE);
					// Example: ratex = -10 gives (1270 + 63 * (-5)) / 10 = 95.5, cast to 95.
					left_right = (int) ((127 * MAX_ANGLE + 63
							* (-MAX_ANGLE - 5 - ratex)) / MAX_ANGLE);
				}
				if (ratex < -MAX_ANGLE - 5) {
					x = size - show1.radius;
					left_right = 127;
				}
				if (ratey < -MAX_ANGLE - 5) {
					y = 0;
					forword_back = 127;
				}
				if (ratey <= -5 && ratey >= -MAX_ANGLE - 5) {
					y = y + (int) (((size - show1.radius) / 2 * (5 + ratey))
							/ MAX_ANGLE);
					forword_back = (int) ((MAX_ANGLE * 64 - 63 * (5 + ratey)) / MAX_ANGLE);
				}
				if (-5 < ratey && ratey < 5) {
					y = (size - show1.radius) / 2;
					forword_back = 64;
				}
				if (ratey >= 5 && ratey <= MAX_ANGLE + 5) {
					y = y + (int) (((size - show1.radius) / 2 * (ratey - 5))
							/ MAX_ANGLE);
					forword_back = (int) ((64 * (MAX_ANGLE + 5 - ratey)) / MAX_ANGLE);
				}
				if (ratey > MAX_ANGLE + 5) {
					y = size - show1.radius;
					forword_back = 0;
				}

			} else {
				// Reverse landscape flips the sign of both axes. Here ratex = -10 gives (640 + 64
				// * (-5)) / 10 = 32, the same as +10 in the other branch.
				if (ratex < -MAX_ANGLE - 5) {
					x = 0;
					left_right = 0;
				}
				if (ratex <= -5 && ratex >= -MAX_ANGLE - 5) {
					x = x + (int) (((size - show1.radius) / 2 * (5 + ratex))
							/ MAX_ANGLE);
					left_right = (int) ((MAX_ANGLE * 64 + 64 * (5 + ratex)) / MAX_ANGLE);
				}
				if (-5 < ratex && ratex < 5) {
					x = (size - show1.radius) / 2;
					left_right = 64;
				}
				if (ratex >= 5 && ratex <= MAX_ANGLE + 5) {
					x = x + (int) (((size - show1.radius) / 2 * (ratex - 5))
							/ MAX_ANGLE);
					left_right = (int) ((127 * MAX_ANGLE + 63
							* (-MAX_ANGLE - 5 + ratex)) / MAX_ANGLE);
				}
				if (ratex > MAX_ANGLE + 5) {
					x = size - show1.radius;
					left_right = 127;
				}
				if (ratey > MAX_ANGLE + 5) {
					y = 0;
					forword_back = 127;
				}
				if (ratey >= 5 && ratey <= MAX_ANGLE + 5) {
					y = y - (int) (((size - show1.radius) / 2 * (ratey - 5))
							/ MAX_ANGLE);
					forword_back = (int) ((64 * MAX_ANGLE + 63 * (ratey - 5)) / MAX_ANGLE);
				}
				if (-5 < ratey && ratey < 5) {
					y = (size - show1.radius) / 2;
					forword_back = 64;
				}
				if (ratey <= -5 && ratey >= -MAX_ANGLE - 5) {
					y = y - (int) (((size - show1.radius) / 2 * (5 + ratey))
							/ MAX_ANGLE);
					forword_back = (int) (((64) * (MAX_ANGLE + 5 + ratey)) / MAX_ANGLE);
				}
				if (ratey < -MAX_ANGLE - 5) {
					y = size - show1.radius;
					forword_back = 0;
				}

			}
			// Only a stick in mode 1 follows the tilt; the throttle stick keeps its position.
			if (show.mode == 1) {
				show.currentX = x;
				show.currentY = y;
				show.postInvalidate();
			}
			if (show1.mode == 1) {
				show1.currentX = x;
				show1.currentY = y;
				show1.postInvalidate();
			}

			break;
		}
	}

	/**
	 * Hides the sticks, labels, trim panel and backgrounds, and marks byte 11 of the frame as
	 * 0x30.
	 */
	private void hide_gone() {
		hide.setBackgroundResource(R.drawable.hide_off);

		startbgup.setVisibility(View.GONE);
		startbgdown.setVisibility(View.GONE);

		fine_tuning.setVisibility(View.GONE);
		show.setVisibility(View.GONE);
		show1.setVisibility(View.GONE);
		leftl.setVisibility(View.GONE);
		leftr.setVisibility(View.GONE);
		upl.setVisibility(View.GONE);
		upr.setVisibility(View.GONE);

		targets[11] = (byte) 0x30;
	}

	/**
	 * Shows the sticks and panels and sets byte 11 to 0x20. Labels are left hidden; the gravity
	 * and hide handlers show them only for a tilt-driven stick.
	 */
	private void hide_visible() {
		hide.setBackgroundResource(R.drawable.hide_on);

		startbgup.setVisibility(View.VISIBLE);
		startbgdown.setVisibility(View.VISIBLE);

		fine_tuning.setVisibility(View.VISIBLE);
		show.setVisibility(View.VISIBLE);
		show1.setVisibility(View.VISIBLE);

		targets[11] = (byte) 0x20;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 删除Live事件处理
		camera_mgr.set_video_view(null);

		// 停止录像
		if (camera_mgr.record_status()) {
			camera_mgr.stopRecord();
		}

		if (CameraManage.connect_status) {
			
			camera_mgr.closeSerial(); 
		}
		if (wifistatereceiver != null) {
			unregisterReceiver(wifistatereceiver);
			wifistatereceiver = null;
		}

		if (gravitybool) {
			endgravity();
		}
		// Stops the 20 ms send loop; onResume creates a fresh Timer, because a cancelled Timer
		// cannot be rescheduled.
		timersend.cancel();
	}

	@Override
	protected void onDestroy() {

		System.out.println("--------LiveActivity onDestroy--------");

		// 删除Live事件处理
		camera_mgr.set_live_listener(null);

		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);

		super.onDestroy();
	}
}
