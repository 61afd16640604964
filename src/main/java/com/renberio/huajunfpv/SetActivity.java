/*
 * Settings screen with a back button and four image toggles whose background swaps between onbtn
 * and offbtn to show their state. Two preference stores are used: the private "test_info" file
 * holds the "values" mode and the "screenorientation" flag, while default SharedPreferences hold
 * "paramset" and the eight per-bar values that Seekbar_package reads. onCreate positions the
 * views, attaches a listener to each toggle and paints each toggle from its stored value. Each
 * listener then flips the stored value, its in-memory copy and the picture together. The reset
 * toggle asks for confirmation through a dialog built from two helper methods.
 */
package com.renberio.huajunfpv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SetActivity extends Activity
{
	ImageView setback,paramset,resetset,modeset,turnscreen;
	SharedPreferences userInfo;
	int modevalue,a,b,c,d;
	SharedPreferences userInfocount;
	boolean paramcount;
	/**
	 * Screen size is taken from MyApplication when the activity object is created; initLayout
	 * sizes every view as a fraction of these.
	 */
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	boolean leftdisplay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
			
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setContentView(R.layout.activity_set);
		
		userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);
		setback=(ImageView)findViewById(R.id.setback);
		paramset=(ImageView)findViewById(R.id.paramset);
		resetset=(ImageView)findViewById(R.id.resetset);
		modeset=(ImageView)findViewById(R.id.modeset);
		turnscreen=(ImageView)findViewById(R.id.turnscreen);
		
		initLayout();
		
		paramset.setOnClickListener(new ParamsetListener());	
		resetset.setOnClickListener(new ResetsetListener());	
		modeset.setOnClickListener(new ModesetListener());  
		turnscreen.setOnClickListener(new TurnscreenListener()); 

		// Only 1 and 2 are handled; any other stored value leaves the mode toggle's background as
		// the layout set it, and ModesetListener then ignores clicks.
		modevalue=userInfo.getInt("values", 2);
		if (modevalue==1)
		{modeset.setBackgroundResource(R.drawable.onbtn);}
		else if (modevalue==2)
		{modeset.setBackgroundResource(R.drawable.offbtn);}		
		        
		userInfocount = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		paramcount=userInfocount.getBoolean("paramset", true);
		// true means the elev/rudd/aile/thro keys are in use and false means a/b/c/d, the same
		// choice Seekbar_package makes when it loads.
		if (paramcount==true)
		{
			paramset.setBackgroundResource(R.drawable.onbtn);			
		}
		else if (paramcount==false)
		{
			paramset.setBackgroundResource(R.drawable.offbtn);
		}
		
		// The default true gives normal landscape with the toggle showing offbtn; false gives
		// reverse landscape showing onbtn, the same pairing TurnscreenListener uses.
		leftdisplay=userInfo.getBoolean("screenorientation", true);
		
		if (leftdisplay)
		{
		turnscreen.setBackgroundResource(R.drawable.offbtn);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		}
		else if (!leftdisplay)
		{
		turnscreen.setBackgroundResource(R.drawable.onbtn);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);	
		}
		

	}

	/**
	 * YES sets all eight trim keys in both sets back to 50, and the trims that Seekbar_package holds
	 * for bars still open.
	 */
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder ad) {
	    return ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface d, int id) {

	        	// The YES, NO and cancel paths each return the reset toggle to offbtn, undoing the
	        	// onbtn set when the dialog opened.
	        	resetset.setBackgroundResource(R.drawable.offbtn);
	        	// Each key gets its own edit and commit, making eight separate synchronous writes.
	        	userInfocount.edit().putInt("elev", 50).commit();			
		        userInfocount.edit().putInt("rudd", 50).commit();
		        userInfocount.edit().putInt("aile", 50).commit(); 
		    	userInfocount.edit().putInt("thro", 50).commit();
		    	userInfocount.edit().putInt("a", 50).commit();  
			    userInfocount.edit().putInt("b", 50).commit();
			    userInfocount.edit().putInt("c", 50).commit();  
				userInfocount.edit().putInt("d", 50).commit(); 
				// Bars already on screen keep their thumb where it is; their next button step
				// starts from 50.
				Seekbar_package.elev = Seekbar_package.rudd = Seekbar_package.aile = Seekbar_package.thro = 50;
	        }
	    });
	}
	
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder ad) {
	    return ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	    	
	        public void onClick(DialogInterface d, int id) {

	        	resetset.setBackgroundResource(R.drawable.offbtn);
	        }
	    });
	}
	
	/**
	 * Handles only the setback id by finishing the activity; any other view passed here does
	 * nothing.
	 */
	public void onClick(View v){
    	switch(v.getId()){
    	case R.id.setback:
    		finish();
    		break;
    	}
    }
	
	
	private void initLayout()
	{
		
		
		RelativeLayout.LayoutParams paramsback = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		// Back button: a square of side 0.15·Y whose left edge is at 0.88·X and top at 0.02·Y.
		paramsback.setMargins((int) (X * 0.88), (int) (Y * 0.02), 0, 0);
		paramsback.width=(int) (Y * 0.15);
		paramsback.height =(int) (Y * 0.15);
		setback.setLayoutParams(paramsback);
		
		RelativeLayout.LayoutParams paramsetp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		// The left margin simplifies to 0.88·X − 0.06·Y, so with width 0.21·Y each toggle's right
		// edge lines up with the back button's at 0.88·X + 0.15·Y; for 1920×1080 that is a margin
		// of 1624 and a width of 226. The four toggles share this column and differ only in top
		// margin (0.34, 0.5, 0.65 and 0.8 of Y).
		paramsetp.setMargins((int) (X -(X-X * 0.88-Y*0.15+Y*0.21)), (int) (Y * 0.34), 0, 0);
		paramsetp.width=(int) (Y * 0.21);
		paramsetp.height =(int) (Y * 0.085);
		paramset.setLayoutParams(paramsetp);
		
		RelativeLayout.LayoutParams paramsreset = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		paramsreset.setMargins((int) (X -(X-X * 0.88-Y*0.15+Y*0.21)), (int) (Y * 0.5), 0, 0);
		paramsreset.width=(int) (Y * 0.21);
		paramsreset.height =(int) (Y * 0.085);
		resetset.setLayoutParams(paramsreset);
		
		RelativeLayout.LayoutParams paramsmode = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		paramsmode.setMargins((int) (X -(X-X * 0.88-Y*0.15+Y*0.21)), (int) (Y * 0.65), 0, 0);
		paramsmode.width=(int) (Y * 0.21);
		paramsmode.height =(int) (Y * 0.085);
		modeset.setLayoutParams(paramsmode);
		
		RelativeLayout.LayoutParams paramsturn = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
		paramsturn.setMargins((int) (X -(X-X * 0.88-Y*0.15+Y*0.21)), (int) (Y * 0.8), 0, 0);
		paramsturn.width=(int) (Y * 0.21);
		paramsturn.height =(int) (Y * 0.085);
		turnscreen.setLayoutParams(paramsturn);
		
		
	}
	
    class TurnscreenListener implements View.OnClickListener
    {
	        public void onClick(View v){
	        	if (leftdisplay)
	        	{
	        	// The stored flag, toggle picture and requested orientation change together;
	        	// re-reading the flag only reads back the value committed just above.
	        	userInfo.edit().putBoolean("screenorientation", false).commit();  
	        	turnscreen.setBackgroundResource(R.drawable.onbtn);
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        	leftdisplay=userInfo.getBoolean("screenorientation", true);
	        	}	        	
	        	else if (!leftdisplay)
		        {
		        	userInfo.edit().putBoolean("screenorientation", true).commit();  
		        	turnscreen.setBackgroundResource(R.drawable.offbtn);
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        	leftdisplay=userInfo.getBoolean("screenorientation", true);		        	
		        	
		        }	        	
			        
	        	
	        }
    }
    
    class ModesetListener implements View.OnClickListener
    {
	        public void onClick(View v){
	        	if (modevalue==1)
	        	{
	        	// Flips the stored mode between 1 and 2 and shows 1 as onbtn.
	        	userInfo.edit().putInt("values", 2).commit();			
		        modevalue=userInfo.getInt("values", 2);
	        	modeset.setBackgroundResource(R.drawable.offbtn);
	        	}	        	
	        	else if (modevalue==2)
		        {
		        	userInfo.edit().putInt("values", 1).commit();			
			        modevalue=userInfo.getInt("values", 1);
		        	modeset.setBackgroundResource(R.drawable.onbtn);
		        }	        	
			        
	        	
	        }
    }
    
    class ParamsetListener implements View.OnClickListener
    {
	        public void onClick(View v){
	        	// Turning off resets a/b/c/d to 50, so the second set starts centred, while
	        	// elev/rudd/aile/thro keep their values.
	        	if (paramcount==true)
	        	{
	        	userInfocount.edit().putBoolean("paramset", false).commit();
		        paramcount=userInfocount.getBoolean("paramset", false);
		        userInfocount.edit().putInt("a", 50).commit();  
			    userInfocount.edit().putInt("b", 50).commit();
			    userInfocount.edit().putInt("c", 50).commit();  
				userInfocount.edit().putInt("d", 50).commit();			
				paramset.setBackgroundResource(R.drawable.offbtn);
	        	}	        	
	        	else if (paramcount==false)
		        {
		            userInfocount.edit().putBoolean("paramset", true).commit();
		            paramcount=userInfocount.getBoolean("paramset", true);

		        // Turning back on copies the a/b/c/d values over elev/rudd/aile/thro.
		        userInfocount.edit().putInt("elev", userInfocount.getInt("a", 50)).commit();			
			    userInfocount.edit().putInt("rudd", userInfocount.getInt("b", 50)).commit();
			    userInfocount.edit().putInt("aile", userInfocount.getInt("c", 50)).commit(); 
			    userInfocount.edit().putInt("thro", userInfocount.getInt("d", 50)).commit();
				paramset.setBackgroundResource(R.drawable.onbtn);
		        }	        	
			        
	        	
	        }
    }
    
    class ResetsetListener implements View.OnClickListener
    {
	        public void onClick(View v){
	        	
	        	// The toggle shows onbtn only while the dialog is up.
	        	resetset.setBackgroundResource(R.drawable.onbtn);
	        	    AlertDialog.Builder ad = new AlertDialog.Builder(SetActivity.this).setTitle("Are you sure to reset the parameters"); 	 	        	    
	        	    setPositiveButton(ad);
	        	    // create() runs after both buttons have been added to the same builder, so the
	        	    // dialog offers YES and NO.
	        	    AlertDialog a = setNegativeButton(ad).create();  	        	 
	    	        // Cancelling the dialog, for example with the back key, calls neither button,
	    	        // so the toggle is reset here too.
	    	        a.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							resetset.setBackgroundResource(R.drawable.offbtn);
						}
					});
	    	        a.show();
	        	
	        }
    }
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Turns system-wide auto-rotate on at every resume, not just for this screen; writing it
		// needs the WRITE_SETTINGS permission and is skipped where that is not granted.
		if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this))
			Settings.System.putInt(getContentResolver(),  
	                Settings.System.ACCELEROMETER_ROTATION, 1);
	}

}
