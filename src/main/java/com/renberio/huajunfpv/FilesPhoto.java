/*
 * Shows the .jpg snapshots from the snapshot folder in a grid, newest first, and lets the user
 * open one in an external viewer or pick several and delete them. Each resume builds a fresh
 * PhotoAdapter and starts AsyncLoadedImage, which decodes the files on a background thread and
 * hands each LoadImage to that adapter through progress updates. The isSelect flag decides whether
 * a grid tap opens a photo or toggles it in selectFileLs. The delete button only acts while
 * isSelect is true, and the confirm dialog removes the files, the adapter entries and the
 * selection together.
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
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilesPhoto extends Activity {
	private Button scanback;
	private Button delete;
	private Button select;
	/**
	 * LoadImage instances marked for deletion; LoadImage does not override equals, so contains and
	 * remove match only the very instance the adapter returned.
	 */
	private List<LoadImage> selectFileLs = new ArrayList<LoadImage>();
	private GridView grid;
	/**
	 * Replaced on every onResume, so the listeners always read the adapter of the latest resume.
	 */
	public PhotoAdapter saImageItems;
	
	/**
	 * True while taps toggle selection instead of opening a photo; set by SelectListener and
	 * cleared after a confirmed delete.
	 */
	private boolean isSelect = false;
	Toast toast;
	boolean leftdisplay ;
	SharedPreferences userInfo ; 
	LoadImage loadimg;
	/**
	 * Read once when the activity object is built; the background task lists this directory.
	 */
	String path = FileManageSys.get_snapshot_path();
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so onDestroy can recycle the decoded background.
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mainbg);
        BitmapDrawable bd= new BitmapDrawable(bitmap);   
		getWindow().setBackgroundDrawable(bd);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.filesphoto);
		scanback = (Button) findViewById(R.id.scanback);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		scanback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());

		grid = (GridView) findViewById(R.id.photo_files_grid_view);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
		  {
              loadimg = saImageItems.getItemL(position);

              // In selection mode a tap toggles the photo: the adapter gets the position as a
              // string, and the same LoadImage is added to or removed from selectFileLs, so both
              // stay in step.
              if (FilesPhoto.this.isSelect) {
				if (selectFileLs.contains(loadimg)) {
					saImageItems.delNumber(position + "");
					selectFileLs.remove(loadimg);
				} else {
					saImageItems.addNumber(position + "");
					selectFileLs.add(loadimg);
				}
			} else {
				Intent localIntent  = new Intent(Intent.ACTION_VIEW);
				localIntent.setDataAndType(Uri.parse("file://" + saImageItems.getItem(position)), "image/*");
				startActivity(localIntent);
			}
		  }
		});
		userInfo = this.getSharedPreferences("test_info", Context.MODE_PRIVATE); 
		// A missing preference reads as true, which gives normal landscape; false selects reverse
		// landscape.
		leftdisplay = userInfo.getBoolean("screenorientation", true);
		if(leftdisplay){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
		else if(!leftdisplay){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns on auto-rotate in the system settings; from API 23 this needs the write-settings
		// permission, so the write is skipped unless canWrite allows it.
		if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
			Settings.System.putInt(getContentResolver(),
	                Settings.System.ACCELEROMETER_ROTATION, 1);
		// A new adapter and a new load on each resume pick up files that changed while the
		// activity was hidden; the task takes the adapter when it is created, so the assignment
		// must come first.
		saImageItems = new PhotoAdapter(this);
		new AsyncLoadedImage().execute();
		grid.setAdapter(saImageItems);
	}

	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("YES",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs once the user confirms: the adapter drops the entries first, then each
					// file is deleted from disk and rescanned.
					saImageItems.deletePhoto(selectFileLs);
					for (LoadImage loadimg : selectFileLs) {
						File file = new File(loadimg.getFileName());
						file.delete();
						updateGallery(file.getAbsolutePath());
					}

					// removeAll on itself empties the list; leaving selection mode then resets
					// both buttons to their idle images.
					selectFileLs.removeAll(selectFileLs);
					
					isSelect = false;
				    select.setBackgroundResource(R.drawable.select_off);
				    delete.setBackgroundResource(R.drawable.deleteinvisible);
				    // With nothing left, both buttons are disabled so selection mode cannot start
				    // on an empty grid.
				    if(saImageItems.getCount()==0)
				    {
				    	delete.setEnabled(false);
				    	select.setEnabled(false);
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
	 * Toggles selection mode. Entering is refused while the grid is empty; leaving clears the
	 * adapter's marks and the selection list so the next round starts empty.
	 */
	class SelectListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (!isSelect) {
				if(saImageItems.getCount()==0)
				{
					
				}
				else{
					isSelect = true;
					select.setBackgroundResource(R.drawable.select_press);
					delete.setBackgroundResource(R.drawable.delete_off);
				}
				
			} else {
				isSelect = false;
				select.setBackgroundResource(R.drawable.select_off);
				if(saImageItems.getCount()==0){
					
				}
				else{
					saImageItems.clear();
					selectFileLs.removeAll(selectFileLs);
				}
				delete.setBackgroundResource(R.drawable.deleteinvisible);
			}
		}
	}

	class DeleteListener implements View.OnClickListener {
		public void onClick(View arg0) {
			
			// Does nothing outside selection mode; with nothing chosen it shows a hint, otherwise
			// it asks for confirmation and the YES handler deletes.
			if (FilesPhoto.this.isSelect) {
				if (selectFileLs.isEmpty()) {
					if (toast == null) {
						toast = Toast.makeText(FilesPhoto.this, "Select Photo",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// The previous hint is cancelled before a new one is shown, so repeated
						// taps do not queue toasts.
						toast.cancel();
						toast = Toast.makeText(FilesPhoto.this, "Select Photo",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FilesPhoto.this).setTitle("Are you sure to delete the selected file?");
					setPositiveButton(builder);
					setNegativeButton(builder).create().show();
				}
			}
		}
	}

	class BackListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			FilesPhoto.this.finish();
		}
	}

	class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {
		// The adapter of the resume that started this task; a later resume's adapter is not touched.
		private final PhotoAdapter adapter = saImageItems;

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			File file = new File(path);
		   // A missing folder is created for later snapshots and reported as having no pictures.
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
			// Sorts newest first: for f1 modified at 100 and f2 at 200, diff is 100, compare
			// returns 1 and f1 lands after f2. Testing the sign avoids casting the long difference
			// to int.
			Arrays.sort(files, new Comparator<File>(){   
			    @Override
			    public int compare(File f1, File f2) {
			        long diff = f2.lastModified() - f1.lastModified();
			        if(diff>0)     
			            return 1;     
			        else if(diff==0)   
			            return 0;     
			        else    
			            return -1;     
			    }   
			      
			});
			// Only regular files ending in .jpg are decoded; a file that fails to decode is
			// skipped and does not count toward the result.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if(files[i] != null)
					if(files[i].getName().endsWith(".jpg"))
					{
		              String filePath = files[i].getAbsolutePath(); 
		              BitmapFactory.Options options = new BitmapFactory.Options(); 
		              // Decodes at half width and height, a quarter of the pixels, which keeps the
		              // grid thumbnails small in memory.
		              options.inSampleSize = 2;
		              Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
					  if (bitmap != null) {
						  LoadImage loadImage = new LoadImage(filePath, bitmap);
						  // Each photo goes to the UI thread as soon as it is decoded, so the grid
						  // fills gradually.
						  publishProgress(loadImage);
						  result = true;
					  }
					}

				}
			}
			return result;
		}
 
		public void onProgressUpdate(LoadImage... value) {

			for (LoadImage loadImage : value) {
				adapter.addPhoto(loadImage);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// False means the folder was missing or unreadable, or no .jpg decoded; the buttons
			// are then disabled and shown as unavailable. On success they are re-enabled only if
			// an earlier empty load or delete had disabled them.
			if (!result) {
				Toast.makeText(FilesPhoto.this, "No Picture",Toast.LENGTH_SHORT).show();
				delete.setEnabled(false);
				select.setEnabled(false);
				delete.setBackgroundResource(R.drawable.deleteinvisible);
				select.setBackgroundResource(R.drawable.selectinvisible);
			} else if (!select.isEnabled()) {
				delete.setEnabled(true);
				select.setEnabled(true);
				select.setBackgroundResource(R.drawable.select_off);
			}
		}
	}

	/**
	 * Pairs a file path with its decoded thumbnail; hashCode follows the path, so it needs a file
	 * name to be set.
	 */
	public class LoadImage {
		private String fileName;
		private Bitmap bitmap;

		public LoadImage() {
		}

		public LoadImage(String fileName, Bitmap bitmap) {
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
	 * Asks the media scanner to rescan a path after deletion so the media index catches up; the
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
