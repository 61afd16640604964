package com.renberio.huajunfpv;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Holds what every screen shares: the screen size as the landscape screens use it (X the long
 * side, Y the short one, in pixels) and the one CameraManage.
 */
public class MyApplication extends Application {

	public static int width;
	public static int height;
	public static CameraManage camera;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		camera = new CameraManage();
	}
}
