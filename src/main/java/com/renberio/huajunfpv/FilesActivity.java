/*
 * Shows how many snapshot (.jpg) and recording (.3gp) files exist in FileManageSys's folders, with
 * buttons that open the photo or video lists or close the screen. onCreate sets the background and
 * the landscape side from a stored preference. onResume recounts each time the screen returns, so
 * the numbers reflect deletions made in the lists.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

public class FilesActivity extends Activity {
	
	private TextView potoCount;
	private TextView RecordCount;
	Bitmap bitmap;
	SharedPreferences userInfo;
	boolean leftdisplay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.filesbg);
		BitmapDrawable bd= new BitmapDrawable(bitmap);
		
		getWindow().setBackgroundDrawable(bd);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_files);
		
		potoCount = (TextView)findViewById(R.id.poto_file_count);
		RecordCount = (TextView)findViewById(R.id.record_file_count);		
		
		userInfo = getSharedPreferences("test_info",Context.MODE_PRIVATE);
		// The stored flag picks the side: true, the default when unset, is normal landscape and
		// false is reverse landscape.
		leftdisplay = userInfo.getBoolean("screenorientation",true);	
		
        if (leftdisplay){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(!leftdisplay){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } 
	}
	


	@Override
	protected void onResume() {
		super.onResume();
	    // Below API 23 the setting is written directly; from 23 on, only when the app holds
	    // write-settings permission, so the counts still refresh without it.
	    if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
	        Settings.System.putInt(getContentResolver(), 
	                Settings.System.ACCELEROMETER_ROTATION, 1);//1 开启重力感应自动旋转
	    
	    potoCount.setText(get_snapshot_size()+"");
	    RecordCount.setText(get_record_size()+"");
	};
	
	
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.files_record:
				Intent recordintent = new Intent(this,FilesVideo.class);
				startActivity(recordintent);
				break;
		    case R.id.files_photo:
		    	Intent potointent = new Intent(this,FilesPhoto.class);
		    	startActivity(potointent);
		    	break;
		    case R.id.files_back_btn:
		    	finish();
		    	break;
		}
	}
	
	

	
	/**
	 * Counts .jpg names, then deletes every zero-length file in the folder and lowers the count
	 * once per deletion. For example, 5 jpgs with one empty gives 4. It returns 0 when the folder
	 * cannot be listed.
	 */
	public long get_snapshot_size(){
		long size = 0;
		int n = 0;
		File dir = new File(FileManageSys.get_snapshot_path());
		if(!dir.exists()){
			dir.mkdirs();
		}
		String[] files = dir.list();
		
	    if (files != null) {
	    	for (int i = 0; i < files.length; i++) {
		    	if (files[i].endsWith(".jpg")) {
		    		n += 1;
		    	}
	    	}
		}else{
			return size;
		}
	    
		// remove empty files and don't count them
		File file = new File(FileManageSys.get_snapshot_path()); 
		File[] arrfiles = file.listFiles();
		for(int i=0;i<arrfiles.length;i++){
			try {
				if(arrfiles[i].length() == 0){
					arrfiles[i].delete();
					n--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return n;
	}
	
	/**
	 * Counts .3gp names only and deletes nothing, unlike the snapshot count.
	 */
	public long get_record_size(){
		int n = 0;
		File dir = new File(FileManageSys.get_record_path());
		if(!dir.exists()){
			dir.mkdirs();
		}
		String[] files = dir.list();
	    if (files != null) {
	    	for (int i = 0; i < files.length; i++) {

		    	if (files[i].endsWith(".3gp")) {
		    		n += 1;
		    	}
	    	}
			return n;
		}else{
			return 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Frees the decoded background bitmap; the window's drawable must not be drawn after this.
        if(bitmap != null && !bitmap.isRecycled()){  
        	bitmap.recycle();  
            bitmap=null;  
            System.out.println("-----FilesActivity onDestory-----");
        }
	}
	
	
	
}
