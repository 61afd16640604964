/*
 * Builds the photo and recording folder paths under external storage and writes bitmaps into them
 * as JPEG files. savePicture makes the photo folder, names the photo from the current time and
 * passes it to write_cover, which takes any folder and name.
 */
package com.renberio.huajunfpv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Folders on external storage for photos and recordings, and the JPEG files written into them.
 */
public class FileManageSys {

	// 文件名的时间格式
	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss");

	public static String get_snapshot_path() {
		return Environment.getExternalStorageDirectory() + "/FPV/Snapshot/";
	}

	public static String get_record_path() {
		return Environment.getExternalStorageDirectory() + "/FPV/Record/";
	}

	// 拍照：以时间命名保存到照片目录
	public static void savePicture(Context context, Bitmap bitmap) {
		new File(get_snapshot_path()).mkdirs();
		// Names come out as yyyyMMdd_HHmmss.jpg. Two photos taken in the same second get the same
		// name, and the second overwrites the first.
		write_cover(get_snapshot_path(), context, bitmap, y_sformat.format(new Date()) + ".jpg");
	}

	public static void write_cover(String folder, Context context, Bitmap bitmap, String name) {
		try {
			// The name is appended directly, so folder must end in a separator, as both path
			// getters' results do.
			FileOutputStream out = new FileOutputStream(folder + name);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
