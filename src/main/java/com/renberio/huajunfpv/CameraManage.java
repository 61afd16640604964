/*
 * Runs one CamLib camera session. The constructor initialises the native library, builds an
 * Ipcamera for host():port(), and starts a HandlerThread that does all drawing. connect registers
 * this object as the camera's listener, so CamLib calls video_data, on_connect and on_video. Each
 * frame is kept in lastMap, and a SHOW_VIDEO message has the handler thread draw it and write any
 * pending snapshot or recording cover. Connection and playback state reach the UI through
 * live_ui_listerner. Playback, recording and serial calls use the uid that connect sets, so
 * connect comes first, and exitApk ends the session.
 */
package com.renberio.huajunfpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.thinker.camlib.CamLib;
import com.thinker.camlib.Ipcamera;

import java.io.File;
import java.util.Date;

public class CameraManage implements Ipcamera.camera_manage_listener{
	
	/**
	 * Every callback into the listener holds its monitor, so set_live_listener's swap waits for a
	 * callback in progress on the old listener.
	 */
	live_ui_listerner listener;
	public static final int STOP = 4;
	public static final int PALY = 3;
	public static final int EXIT = 3;
	public static final int DISCONNECT = 2;
	public static final int CONNECTED = 1;
	public static final int RECORD_OK = 6;
	public static final int RECORD_ERROR = 7;
	
	
	public static final int SHOW = 5;
	
	public static final int ERROR_BAD_STATUS = -7;
	public static final int ERROR_BAD_PARAM = -6;
	
	public static final int SHOW_VIDEO = 1;
	public static final int SHOW_LAST_VIEW = 2;
	public static final int BAUD = 10;
	
	private boolean isSnapshot = false;
	private boolean isRecord = false;
	
	private int record_result = -1;
	private String record_cover = null;
	private boolean save_cover = false;

	private Context context;

	/**
	 * False until the first frame after play_video, set_video_view or a status-2 callback is
	 * drawn; show_bitmap then sends listener.on_video(0, SHOW) once and sets this flag.
	 */
	private boolean start_view = false;
	
	Ipcamera camera;
	
	/**
	 * Static, so other classes can read whether video is playing and whether the last on_connect
	 * reported status 3.
	 */
	public static boolean play_status = false;
	public static boolean connect_status = false;
	
	private SurfaceView video_view;
	public Bitmap lastMap = null;
	private final Object mapLock = new Object();

	int uid;
	
	private Handler EventLoop = null;
	
	@SuppressLint("UseValueOf") 
	public CameraManage(){	
	
		Integer initError = new Integer(0) ;
		Integer initStatus = new Integer(0) ;
		// The native library must be initialised before newCamera or any other CamLib call; the
		// error and status holders are not read afterwards.
		CamLib.initIpcamLib(initError, initStatus, "EFGBFFBJKDJIGEJIENGKFIEHHBMAHONDGJFPBACDBKJCLOLFCEAOCFOBHDLPJEKCAKMMLMCHOLMHACDDJJNIIJAD","203.0.113.1",18118,30000);
		camera = new Ipcamera(1, 1, "", null,host(),port(),0,"admin","" ,null);
		HandlerThread showthread = new HandlerThread(System.currentTimeMillis() + "");
		showthread.start();
	    // Drawing, snapshots and cover writes all run on this thread in message order, so none of
	    // them overlap.
	    EventLoop = new Handler(showthread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_VIDEO:
					show_bitmap();					
					
					break;
				case SHOW_LAST_VIEW:
					show_bitmap();
					break;
				case EXIT:
					getLooper().quit();
				default:
					break;
				}			
			}		
		};	
	}
	
	/**
	 * The camera's address and port: the system properties camera.host and camera.port, by
	 * default the camera's own 192.168.1.1:80.
	 */
	public static String host() {
		return System.getProperty("camera.host", "192.168.1.1");
	}

	public static int port() {
		return Integer.getInteger("camera.port", 80);
	}

	public void set_live_listener(live_ui_listerner listener){
		if(this.listener != null){
			synchronized (this.listener) {
				this.listener = listener;
			}
		}else{
			this.listener = listener;
		}
	}
	
	public void connect(){	
		System.out.println("------connect--------");
		camera.set_manage_listener(this);
		// The uid returned here keys every later CamLib call, so it is stored on both objects
		// before setCamLan and connectCamera use it.
		uid = CamLib.newCamera(camera);
		camera.uid = uid;
		CamLib.setCamLan(uid, 1, host(), port());
		CamLib.connectCamera(uid, 1, 5);	
	}
	
	public void disconnect(){
		System.out.println("------disconnect 1--------");
		CamLib.disconnectCamera(uid);
		System.out.println("------disconnect 2--------");
	}
	
	public void play_video(SurfaceView view){
		System.out.println("------play_video--------");
		video_view = view;
		System.out.println("视频流的个数："+camera.props.max_streams_number);
		// Requests stream 0; clearing start_view makes the new stream's first frame announce SHOW
		// again.
		CamLib.playVideo(uid, 0);
		play_status = true;
		start_view = false;
	}
	
	public void set_video_view(SurfaceView view){
		if(video_view != null){
			// show_bitmap holds the old view's monitor while drawing, so a view change never lands
			// in the middle of a frame.
			synchronized (video_view) {
				this.video_view = view;
			}
		}else {
			this.video_view = view;
		}
		start_view = false;
	}
	
	public void stop_video(){		
		System.out.println("------stop_video 1--------");
		CamLib.stopVideo(uid);
		System.out.println("------stop_video 2--------");
		play_status = false;
	}

    public void exitApk(){
	    // The draw loop is stopped first, then the camera is deleted and the library torn down.
	    EventLoop.sendEmptyMessage(EXIT);
	    CamLib.deleteCamera(uid);
	    Log.e("123", "try to deinit ipcam lib");
	    CamLib.deinitIpcamLib();
	    System.out.println("------deinitIpcamLib--------");
    }
    
    @Override
    public void video_data(int error, Bitmap bitmap){
		show_video(bitmap);
    }
    
    public void show_last_view(){
    		EventLoop.sendEmptyMessage(SHOW_LAST_VIEW);
    }
    
	private void show_video(Bitmap bitmap){
    		if (bitmap != null) {		
    			// Keeps a private copy in lastMap for drawing and snapshots; the previous copy is
    			// recycled under mapLock, which the draw thread holds while it uses lastMap.
    			if(this.lastMap != null){
    				synchronized (mapLock) {
    					lastMap.recycle();
        				this.lastMap = Bitmap.createBitmap(bitmap);
					}
    			}else{
    				this.lastMap = Bitmap.createBitmap(bitmap);
    			}
    			// With no view or no listener, the incoming bitmap is recycled at once and nothing
    			// is queued; lastMap still holds the frame for show_last_view.
    			if(video_view == null)
    				bitmap.recycle();
    			else if(listener == null)
    				bitmap.recycle();
    			else{
    				EventLoop.sendEmptyMessage(SHOW_VIDEO);
    			}
    				
			}
    }

	/**
	 * Runs only on the handler thread. The snapshot and cover flags are consumed here, so
	 * snapshot() and startRecord's cover take the next frame drawn.
	 */
	private void show_bitmap() {
		if(this.lastMap ==null)
			return;		
		synchronized (mapLock) {
			if(this.isSnapshot){
				FileManageSys.savePicture(context,lastMap);
				this.isSnapshot = false;
			}	
			if(this.save_cover){
				FileManageSys.write_cover(FileManageSys.get_record_path(),context,lastMap,record_cover);
				this.save_cover = false;
			}
			Canvas canvas;
			if(!start_view){
				synchronized (listener) {
					listener.on_video(0, SHOW);
				}								
				start_view = true;
			}
			if(video_view == null)
				return;			
			synchronized (video_view) {
				try {
					canvas = video_view.getHolder().lockCanvas();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}						
				if (canvas != null) {
					canvas.drawColor(Color.GRAY); //清除背景						
					if (!lastMap.isRecycled()) {						
						// The whole frame is stretched to the view size regardless of aspect
						// ratio; for example, a 640×480 frame fills a 1920×1080 view.
						canvas.drawBitmap(
								this.lastMap,	
								new Rect(0,0,lastMap.getWidth(),lastMap.getHeight()),//选择原图的那些区域
								new Rect(0,0,video_view.getWidth(),video_view.getHeight()),//选择贴图到视屏的那些区域,这个地方会将原图自动填充以适应区域
								null);
					}
					try {
						video_view.getHolder().unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	    		
			}
		}
	}
    
	@Override
	public void on_connect(int error, int status) {
		if(listener != null){			
			// Only status 3 counts as connected; any other status clears connect_status and is
			// reported as DISCONNECT.
			if(status == 3){
				connect_status = true;
				synchronized (listener) {
					listener.on_connect(error, CONNECTED);
				}
			}else {
				connect_status = false;
				synchronized (listener) {
					listener.on_connect(error, DISCONNECT);
				}
			}
		}
	}
	    
	

	@Override
	public void on_video(int error, int status) {
		if(this.listener != null){
			synchronized (listener) {
				// Status 0 only marks playback, 2 also reports PALY, and every other value marks
				// it stopped and reports STOP; both 2 and the others reset start_view.
				switch (status) {
				case 0:
					play_status = true;
					break;
					
					
					
				case 2:
					play_status = true;
					start_view = false;
					listener.on_video(0,PALY);
					break;

				default:
					play_status = false;
					start_view = false;
					listener.on_video(0,STOP);
					break;
				}
			}			
		}
	}
	
	public interface live_ui_listerner{
		void on_connect(int error, int status);
		void on_video(int error, int status);
		void on_record(int result);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void snapshot() {
		isSnapshot = true;
	}
	
	public boolean record_status(){
		return isRecord;
	}
	
	public void startRecord(){
		int ret;
		isRecord =true;
		Date date = new Date();		
		// The recording and its cover share one time-based name, name.3gp and name.jpg;
		// show_bitmap writes the cover later.
		String recordname = FileManageSys.y_sformat.format(date);
		String file = FileManageSys.get_record_path();
		String path = FileManageSys.get_record_path()+recordname+".3gp";
		File pFile = new File(file);
		if (!pFile.exists()) {
			pFile.mkdirs();
		}
		record_cover = recordname+".jpg";
		// A negative return code means no recording started, and the listener is told it failed.
		ret = CamLib.startRecord(uid, 0, 0, path);
		if (ret < 0) {
			isRecord = false;
			synchronized (listener) {
				this.listener.on_record(-1);
			}
			return;
		}
		// save_cover asks the next drawn frame to become the cover; record_result is later handed
		// to CamLib.stopRecord.
		save_cover = true;
		record_result = 1;
		synchronized (listener) {
			this.listener.on_record(1);
		}
		System.out.println("----------record ret: "+ret);
	}
	
	public void stopRecord(){
		// Does nothing unless a recording started since the last stop.
		if(isRecord){
			CamLib.stopRecord(uid, record_result);
			isRecord = false;
			synchronized (listener) {
				// Stopping reports -1 to the listener, the same value a failed start reports.
				this.listener.on_record(-1);
			}
			record_cover = null;
			System.out.println("stop record: "+record_result);
		}
	}

	@Override
	public void on_record(int result) {
	}
	
	
	/*打开串口*/
	public int openSerial(){
		// Refused with ERROR_BAD_STATUS (-7) unless the last on_connect reported status 3;
		// otherwise CamLib's return value passes back unchanged.
		if(!connect_status)
			return ERROR_BAD_STATUS;
		return CamLib.openSerial(uid);
	}
	
	/*
	 * 关闭串口
	 */
	public int closeSerial(){
		if(!connect_status)
			return ERROR_BAD_STATUS;
		return CamLib.closeSerial(uid);
	}
	/*
	 * 写数据到串口
	 * */
	public int serialWrite(byte[] content,int len){
		if(!connect_status)
			return ERROR_BAD_STATUS;
		return CamLib.serialWriteData(uid,content,len);
	}
	

	
	
	/*
	 * 从串口读数据
	 * */
	public int serialRead(){
		if(!connect_status)
			return ERROR_BAD_STATUS;
		return CamLib.serialReadData(uid);
	}
	
	/*
	 * 设置参数
	 * */
	public int setParams(byte[]con,int len){
		// This guard checks for a listener, not a connection, and returns ERROR_BAD_PARAM (-6)
		// when none is set.
		if(listener == null)
			return ERROR_BAD_PARAM;
		return CamLib.setParams(uid,con,len);
	}
	
	/*
	 * 获取参数
	 * */
	public int getParams(byte[]con,int len){
		if(listener == null)
			return ERROR_BAD_PARAM;
		return CamLib.getParams(uid,con,len);
	}
}
