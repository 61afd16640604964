/*
 * Lists recorded .3gp videos from the record folder in a grid, newest first, each shown with the
 * .jpg that shares its base name when one exists. AsyncLoadedImage runs once from onCreate: it
 * scans the folder, fills videolist with video paths and photolist with decoded thumbnails, then
 * publishes one LoadVideo per video to the adapter. A grid tap either opens MyVideoPlayer on the
 * video, passing the path through the static cur_file, or, in selection mode, toggles the item in
 * selectFileLs and its video path in count. Confirming a delete removes the thumbnail files, the
 * video files and their adapter entries together.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilesVideo extends Activity {
	private Button fileback;
	private ImageView photoicon;
	private Button delete;
	private Button select;
	/**
	 * LoadVideo items marked for deletion; an item's file name may be its .jpg thumbnail rather
	 * than the video, which is why the video paths are kept in count.
	 */
	private List<LoadVideo> selectFileLs = new ArrayList<LoadVideo>();
	private GridView grid;
	public VideoAdapter saImageItems;
	/**
	 * Video path of the most recent grid tap, read from videolist by position.
	 */
	public static String viding;
	/**
	 * Path handed to MyVideoPlayer; it is set just before that activity starts, because the intent
	 * carries no extras.
	 */
	public static String cur_file = null;
	
	private boolean isSelect = false;
	/**
	 * Decoded .jpg thumbnails, searched by base name for each video.
	 */
	private List<LoadVideo> photolist=new ArrayList<LoadVideo>();
	/**
	 * Absolute .3gp paths in sorted order; items are published in this same order, which is why a
	 * grid position is used as an index into it.
	 */
	private List<String> videolist = new ArrayList<String>();
	/**
	 * Video paths of the selected items, kept alongside selectFileLs so the video itself can be
	 * deleted even when the selected item names its thumbnail.
	 */
	private List<String> count=new ArrayList<String>();
	Toast toast;
	boolean leftdisplay ;
	SharedPreferences userInfo ; 
	LoadVideo loadimg;
	String path = FileManageSys.get_record_path();
    Bitmap bitmap;
	RelativeLayout layout;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mainbg);
		BitmapDrawable bd= new BitmapDrawable(bitmap);   
		getWindow().setBackgroundDrawable(bd);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reuses the photo screen's layout; only the header icon is switched to the record image.
		setContentView(R.layout.filesphoto);
		fileback = (Button) findViewById(R.id.scanback);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		photoicon = (ImageView) findViewById(R.id.photoicon);
		grid = (GridView) findViewById(R.id.photo_files_grid_view);
		photoicon.setImageResource(R.drawable.record_press);
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		// Unlike the photo screen, the list is loaded once here and not refreshed on resume.
		saImageItems = new VideoAdapter(this);  
		new AsyncLoadedImage().execute();
		grid.setAdapter(saImageItems);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
		  {
			  	loadimg = saImageItems.getItemL(position);
			  	// The row's view holder lets the check mark be shown or hidden directly on the
			  	// tapped cell.
			  	final VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder)view.getTag();
			  	viding=videolist.get(position);
              // In selection mode a tap toggles, in step, the check mark, the adapter's marked
              // position and both selection lists. count.remove drops the first equal path, which
              // is the tapped one because paths in one folder are unique.
              if (FilesVideo.this.isSelect) {
				if (selectFileLs.contains(loadimg)) {
					holder.check_image.setVisibility(View.GONE);
					saImageItems.delNumber(position + "");
					selectFileLs.remove(loadimg);
					count.remove(viding);
				} else {
					holder.check_image.setVisibility(View.VISIBLE);
					saImageItems.addNumber(position + "");
					selectFileLs.add(loadimg);
					count.add(viding);
				}
				
			} else {
				// A null path is ignored; otherwise it is stored in cur_file before MyVideoPlayer
				// starts.
				if (viding == null) {
				} else { 
					cur_file=viding;
					Intent intent = new Intent(FilesVideo.this,MyVideoPlayer.class);
					startActivity(intent);
				} 
			}
		  }
		});
		userInfo = this.getSharedPreferences("test_info", Context.MODE_PRIVATE); 
		leftdisplay = userInfo.getBoolean("screenorientation", true);
		// A missing preference reads as true, giving landscape; false selects reverse landscape.
		if(leftdisplay){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
		else if(!leftdisplay){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables auto-rotate in the system settings; from API 23 this requires the write-settings
		// permission, so the call is skipped unless canWrite grants it.
		if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
			Settings.System.putInt(getContentResolver(),
	                Settings.System.ACCELEROMETER_ROTATION, 1);
	}

	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("YES",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After confirmation the adapter drops the entries, then each selected item's
					// file is deleted: the .jpg thumbnail for a paired item, the video for an
					// unpaired one.
					saImageItems.deletePhoto(selectFileLs);
					for (LoadVideo loadimg : selectFileLs) {
						File file = new File(loadimg.getFileName());
						file.delete();
						updateGallery(file.getAbsolutePath());
					}
					
					selectFileLs.removeAll(selectFileLs);
					
					// Removes the selected videos from videolist so later taps still index the
					// remaining items by position.
					for(String img:count){
						if(videolist.contains(img)){
							videolist.remove(img);
						}
					}
					
					// Deletes the video file of every selection; for an unpaired item this path
					// was already deleted in the loop above, and delete on a missing file just
					// returns false.
					for(String itemvideo:count){
						File file2 = new File(itemvideo);
				   	    file2.delete();
				   	    updateGallery(file2.getAbsolutePath());
					}
					
					count.removeAll(count);
				    isSelect = false;
				    select.setBackgroundResource(R.drawable.select_off);
				    delete.setBackgroundResource(R.drawable.deleteinvisible);
				    // An empty grid shows the select button as unavailable; the buttons stay
				    // enabled, but SelectListener will not enter selection mode with zero items.
				    if(saImageItems.getCount()==0)
				    {
				    	select.setBackgroundResource(R.drawable.selectinvisible);
				    }
				}
			});
	}

	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

	}

	/**
	 * Toggles selection mode; entering needs at least one item, and leaving clears the adapter's
	 * marks and both selection lists.
	 */
	class SelectListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (!isSelect) {
				if(saImageItems.getCount()==0){
				}
				else{
					isSelect = true;
					select.setBackgroundResource(R.drawable.select_press);
					delete.setBackgroundResource(R.drawable.delete_off);
				}
				
			} else {
				isSelect = false;
				select.setBackgroundResource(R.drawable.select_off);
				delete.setBackgroundResource(R.drawable.delete_off);
				if(saImageItems.getCount()==0){
					
				}
				else{
					saImageItems.clear();
					selectFileLs.removeAll(selectFileLs);
					count.removeAll(count);
				}
				delete.setBackgroundResource(R.drawable.deleteinvisible);
			}
		}
	}

	class DeleteListener implements View.OnClickListener {
		public void onClick(View arg0) {
			// Acts only in selection mode: with nothing chosen it shows a hint, cancelling any
			// earlier one so taps do not stack toasts; otherwise it asks for confirmation.
			if (FilesVideo.this.isSelect) {
				delete.setBackgroundResource(R.drawable.delete_off);
				if (selectFileLs.isEmpty()) {
					if (toast == null) {
						toast = Toast.makeText(FilesVideo.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						toast.cancel();
						toast = Toast.makeText(FilesVideo.this, "Select Video",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(FilesVideo.this)
					.setTitle("Are you sure to delete the selected file?");
					setPositiveButton(builder);
					setNegativeButton(builder).create().show();
				}
			}
		}
	}

	class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			FilesVideo.this.finish();
		}
	}

	class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// A missing folder is created for later recordings and reported as empty.
			File file = new File(path);
		   if(!file.exists())
		   { 
			   file.mkdirs();
				return false;
			}
			File[] files = file.listFiles();
		    if(files==null)
		    {
			    return false;
		    }
		    
		    /*   
		     * Arrays  
		     * sort(T[] a,Comparatorc);   
		     * T:   
		     * 是一个泛型方法,表示对任意类型的数组进行排序。   
		     * T[]  a:参数. 一个带排序的数组   */   
		    Arrays.sort(files, new Comparator<File>(){   
		  
		    /*   
		     *  compare(T o1, T o2) 方法:   
		     *  类型参数:   
		     *      T-- 参与比较的面向对象类型,   
		     *  形式参数:   
		     *      o1 -- 要比较的第一个对象   
		     *      o2 -- 要比较的第二个对象   
		     *  结果: 位于两个参数之间的一个int类型整数。   
		     *  说明: compare(T o1, T o2) 方法会返回o1与o2之间的   
		     *  1、关系。如果此 int 类型的整数小于 0，就表   
		     *      示o1 要比 o2 要小。   
		     *  2、如果此 int 类型的整数大于 0，就表   
		     *      示o1 要比 o2 要大。   
		     *  3、如果返回的是 0, 就表示两个比较中的类型/值是相等的。  */   
		            @Override  
		    public int compare(File f1, File f2) {   
		        // Newest first: f1 at 100 and f2 at 200 gives diff 100, so compare returns 1 and
		        // f1 sorts after f2; the sign is tested rather than casting the long to int.
		        long diff = f2.lastModified() - f1.lastModified();     
		       if(diff>0)     
		           return 1;     
		        else if(diff==0)   
		            return 0;     
		        else    
		            return -1;     
		    }   
		         
		    }); 
		    
		    // The first pass only splits the files into videos and decoded thumbnails; nothing is
		    // published until every file has been read.
		    for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					// 视频加载
					String namefile = files[i].getName();
					if(namefile.endsWith(".3gp"))
					{
		              String filePath = files[i].getAbsolutePath(); 
		              videolist.add(filePath);
					}
					// 图片加载
					else if(namefile.endsWith(".jpg"))
					{
		              String filePath = files[i].getAbsolutePath(); 
		              BitmapFactory.Options options = new BitmapFactory.Options(); 
		              // Thumbnails decode at half width and height, a quarter of the pixels; a
		              // .jpg that fails to decode is dropped, so its video appears without a
		              // picture.
		              options.inSampleSize = 2;
		              Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
					  if (bitmap != null) {
						  LoadVideo loadImage = new LoadVideo(filePath, bitmap);
						  photolist.add(loadImage);
					  }

					}
				  }
				}
		    String itemvname;
		    String itempname;
		    for(String itemv:videolist){
		    	// Strips the four-character extension to get the base path: /rec/a.3gp becomes
		    	// /rec/a and matches /rec/a.jpg. The first match wins; with none, the video path
		    	// itself is published with a null bitmap.
		    	itemvname = itemv.substring(0,itemv.length()-4);
		    	LoadVideo itemphoto=new LoadVideo(itemv, null);
		    	for(LoadVideo itemp:photolist){
		    		itempname = itemp.getFileName().substring(0, itemp.getFileName().length()-4);
		    		if(itemvname.equals(itempname)){
		    			itemphoto = itemp;
		    			break;
		    		}
		    	}
				publishProgress(itemphoto);
				// Success means at least one .3gp exists, whether or not any thumbnail matched.
				result = true;
		    }
			return result;
		}
 
		/**
		 * Runs on the UI thread and appends each item to the adapter in publish order.
		 */
		public void onProgressUpdate(LoadVideo... value) {
			for(LoadVideo loadVideo:value){
			   saImageItems.addPhoto(loadVideo);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On an empty or unreadable folder the buttons are only shown as unavailable, not
			// disabled.
			if (!result) {
				Toast.makeText(FilesVideo.this, "No Video",Toast.LENGTH_SHORT).show();
				delete.setBackgroundResource(R.drawable.deleteinvisible);
				select.setBackgroundResource(R.drawable.selectinvisible);
			}
		}
	}

	/**
	 * Pairs a path, either a thumbnail or a video, with an optional bitmap; hashCode follows the
	 * path, so it needs a file name to be set.
	 */
	public class LoadVideo {
		private String fileName;
		private Bitmap bitmap;
		
		public LoadVideo() {
		}

		public LoadVideo(String fileName, Bitmap bitmap) {
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public int hashCode() {
			return getFileName().hashCode();
		}
	}
	/**
	 * Asks the media scanner to rescan a deleted path so the media index catches up; the
	 * completion callback does nothing.
	 */
	private void updateGallery(String filename) {
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,       
				new MediaScannerConnection.OnScanCompletedListener() {        	             
			public void onScanCompleted(String path, Uri uri) {
			}
		});	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the background bitmap decoded in onCreate; the null and isRecycled checks make
		// a repeat call harmless.
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	} 
}
