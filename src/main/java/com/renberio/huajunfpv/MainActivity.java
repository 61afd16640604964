/*
 * Builds the home screen: it sizes and places the menu images from the screen dimensions held in
 * MyApplication, plays entry animations and a delayed sound effect, and starts or stops the music
 * service from a stored preference. It registers itself as the live listener of the shared
 * CameraManage; on_connect only posts messages to UI_Handler, which starts video playback when the
 * status is CONNECTED. onClick opens other activities or flips the stored music flag and reapplies
 * it through initView. onDestroy stops music and video, disconnects the camera and ends the
 * process.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

public class MainActivity extends Activity implements CameraManage.live_ui_listerner{

	ImageView actionlt, mainstart, actionrt, mainmusic, actionlb, mainset,
			actionrb, mainhelp, maincircle, mainicon, mainaircraft;// 声明
																	// 主页中ImageView对象
	Animation animlt, animbtot, animrotate, animrt, animair;// 声明动画对象
	Intent intentserver;// 声明用于播放音乐服务的intent

	/**
	 * Preference file "test_info" holds "music" (int, 1 starts the service) and
	 * "screenorientation" (boolean, true selects landscape, false reverse landscape).
	 */
	SharedPreferences userInfo;// 声明SharedPreferences对象，用于纪录音乐开关状态

	/**
	 * Cached copy of "music" from the last initView; onClick decides the toggle direction from it,
	 * and onResume calls initView so it is set before any tap.
	 */
	int musicswitch;// 音乐开关状态的值

	boolean leftdisplay;// 声明纪录屏幕方向的布尔值

	private MediaPlayer sp;// 用于播放音效的MediaPlayer
	
	private  Handler UI_Handler;
	
	/**
	 * Copied once when the instance is constructed; Y is the unit for every size, and X is used
	 * only to center the icon and aircraft horizontally.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		// 绑定对象中 各个ImageView
		actionlt = (ImageView) findViewById(R.id.actionlt);
		mainstart = (ImageView) findViewById(R.id.mainstart);
		actionrt = (ImageView) findViewById(R.id.actionrt);
		mainmusic = (ImageView) findViewById(R.id.mainmusic);
		actionlb = (ImageView) findViewById(R.id.actionlb);
		mainset = (ImageView) findViewById(R.id.mainset);
		actionrb = (ImageView) findViewById(R.id.actionrb);
		mainhelp = (ImageView) findViewById(R.id.mainhelp);
		maincircle = (ImageView) findViewById(R.id.maincircle);
		mainicon = (ImageView) findViewById(R.id.mainicon);
		mainaircraft = (ImageView) findViewById(R.id.mainaircraft);

		// Each size is a fraction of Y so the layout scales with the screen, e.g. Y = 1000 makes
		// these two images 310 x 80 pixels.
		actionlt.getLayoutParams().width = (int) (0.31 * Y);
		actionlt.getLayoutParams().height = (int) (0.08 * Y);

		actionrt.getLayoutParams().width = (int) (0.31 * Y);
		actionrt.getLayoutParams().height = (int) (0.08 * Y);

		mainstart.getLayoutParams().width = (int) (0.131 * Y);
		mainstart.getLayoutParams().height = (int) (0.131 * Y);

		mainmusic.getLayoutParams().width = (int) (0.131 * Y);
		mainmusic.getLayoutParams().height = (int) (0.131 * Y);

		actionlb.getLayoutParams().width = (int) (0.62 * Y);
		actionlb.getLayoutParams().height = (int) (0.1 * Y);

		actionrb.getLayoutParams().width = (int) (0.62 * Y);
		actionrb.getLayoutParams().height = (int) (0.1 * Y);

		mainset.getLayoutParams().width = (int) (0.17 * Y);
		mainset.getLayoutParams().height = (int) (0.17 * Y);

		mainhelp.getLayoutParams().width = (int) (0.17 * Y);
		mainhelp.getLayoutParams().height = (int) (0.17 * Y);

		maincircle.getLayoutParams().width = (int) (0.936 * Y);
		maincircle.getLayoutParams().height = (int) (0.936 * Y);
		
		//动态计算中间图标的位置
		RelativeLayout.LayoutParams paramsicon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin centers a 0.6*Y wide icon: with X = 1920 and Y = 1080 the width is 648, the
		// left margin (1920 - 648) / 2 = 636 and the top margin 0.168 * 1080 = 181.
		paramsicon.setMargins((int)((X - 0.6*Y)/2), (int)(0.168*Y), 0, 0);
		paramsicon.width = (int) (0.6*Y);
		paramsicon.height = (int) (0.6*Y);
		mainicon.setLayoutParams(paramsicon);
		
		//动态计算飞机图像的位置
		RelativeLayout.LayoutParams paramsair = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
		// Same centering as the icon, for an image 0.9*Y wide and 0.5*Y tall.
		paramsair.setMargins((int)((X - 0.9*Y)/2), (int)(0.24*Y), 0, 0);
		paramsair.width = (int) (0.9 * Y);
		paramsair.height = (int) (0.5 * Y);
		mainaircraft.setLayoutParams(paramsair);

		// 绑定对象中 各个Animation
		animlt = AnimationUtils.loadAnimation(this, R.anim.translatelt);
		animrt = AnimationUtils.loadAnimation(this, R.anim.translatert);
		animbtot = AnimationUtils.loadAnimation(this, R.anim.translatebtot);
		animrotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		animair = AnimationUtils.loadAnimation(this, R.anim.animaircraft);

		// Keeps each view at its end position after the animation finishes instead of snapping
		// back to the layout position.
		animlt.setFillAfter(true);
		animrt.setFillAfter(true);
		animbtot.setFillAfter(true);
		animrotate.setFillAfter(true);
		animair.setFillAfter(true);

		// 音乐服务的intent
		intentserver = new Intent(this, AudioService.class);
		// SharedPreferences的引用
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);

		//camera monitor interface
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		
		// Created on the main thread in onCreate, so handleMessage and the play_video call run on
		// the UI thread, not on the thread that calls on_connect.
		UI_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("--------------handleMessage: "+msg.what);
				// Only CONNECTED acts; DISCONNECT and other codes fall to default and are ignored.
				switch (msg.what) {
				//连接成功
				case CameraManage.CONNECTED:
					//开启监视画面
					camera_mgr.play_video(null);
					break;
				default:
					break;
				}
			}
		};
		
		// Both exceptions are printed and swallowed, so onCreate carries on.
		try {
			sp = new MediaPlayer();
			sp.release();
			sp = MediaPlayer.create(this, R.raw.metalsound);
			sp.prepare();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Writing ACCELEROMETER_ROTATION needs write-settings permission from API 23 on, so it is
		// attempted only below 23 or once canWrite allows it.
		if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
			Settings.System
					.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		// Defaults to true, so landscape is used until another value is stored.
		leftdisplay = userInfo.getBoolean("screenorientation", true);

		// 判断屏幕方向
		if (leftdisplay) {
			// left
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (!leftdisplay) {
			// right
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}

		// 播放动画
		actionlt.startAnimation(animlt);
		mainstart.startAnimation(animlt);
		actionrt.startAnimation(animrt);
		mainmusic.startAnimation(animrt);
		actionlb.startAnimation(animbtot);
		mainset.startAnimation(animbtot);
		actionrb.startAnimation(animbtot);
		mainhelp.startAnimation(animbtot);
		maincircle.startAnimation(animrotate);
		mainaircraft.startAnimation(animair);

		// The sound effect starts 1800 ms after the animations are started.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sp.start();
			}
		}, 1800);
		// 初始化音乐开关的状态
		initView();
		
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		super.onResume();
	}

	// 设置应用事件，根据view的不同进行跳转到不同的Activity或切换音乐开关
	public void onClick(final View view) {
		System.out.println("view.getId(): " + view.getId());
		switch (view.getId()) {
		case R.id.mainstart:
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			break;
		case R.id.mainmusic:
			if (musicswitch == 1) {
				userInfo.edit().putInt("music", 2).commit();
				initView();
			} else {
				userInfo.edit().putInt("music", 1).commit();
				initView();
			}
			break;
		case R.id.mainset:
			Intent intentset = new Intent(this, SetActivity.class);
			startActivity(intentset);
			break;
		case R.id.mainhelp:
			Intent intenthelp = new Intent(this, HelpActivity.class);
			startActivity(intenthelp);
			break;
		default:
			break;
		}
	}

	// 音乐开关状态的初始化，根据SharedPreferences中存储的键值对进行开启音乐服务和切换图标
	private void initView() {
		// A missing key reads as 1 and starts the service; any value other than 1 stops it.
		musicswitch = userInfo.getInt("music", 1);
		if (musicswitch == 1) {
			startService(intentserver);
			mainmusic.setBackgroundResource(R.drawable.mainmusic_off);
		} else {
			stopService(intentserver);
			mainmusic.setBackgroundResource(R.drawable.mainmusic_press);
		}
	}

	@Override
	protected void onPause() {
		// 清除动画
		actionlt.clearAnimation();
		mainstart.clearAnimation();
		actionrt.clearAnimation();
		mainmusic.clearAnimation();
		actionlb.clearAnimation();
		mainset.clearAnimation();
		actionrb.clearAnimation();
		mainhelp.clearAnimation();
		maincircle.clearAnimation();
		mainaircraft.clearAnimation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止音乐服务
		stopService(intentserver);
		
		sp.stop(); 
		sp.release(); 
		
		// Video is stopped only while the static play_status flag is set, before the connection is
		// closed.
		if(CameraManage.play_status){
			camera_mgr.stop_video();
		}
		
		camera_mgr.disconnect();
		System.out.println("--------exit--------");
		camera_mgr.exitApk();
		System.exit(0);
		ActivityManager activityMgr = (ActivityManager) 
				getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		System.exit(0);
	}

	/**
	 * Video events are not used on this screen.
	 */
	@Override
	public void on_video(int event, int msg0) {
		
	}

	@Override
	public void on_connect(int event, int status) {
		System.out.println("--------: "+event+", status: "+status);
		// A CONNECTED status posts CONNECTED; 0 and every other status post DISCONNECT.
		switch (status) {
		case CameraManage.CONNECTED:
			//连接成功
			UI_Handler.sendEmptyMessage(CameraManage.CONNECTED);
			break;
		case 0:
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
			break;

		default:
			UI_Handler.sendEmptyMessage(CameraManage.DISCONNECT);
			break;
		}
	}

	@Override
	public void on_record(int status) {
		
	}

	/**
	 * Field initializers run before onCreate, so camera_mgr already refers to MyApplication.camera
	 * when onCreate registers the listener.
	 */
	public CameraManage camera_mgr = MyApplication.camera;

}
