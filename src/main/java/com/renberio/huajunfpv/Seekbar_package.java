/*
 * Custom RelativeLayout that draws one horizontal bar: a thumb image and a value label placed
 * along a fixed track, plus two buttons that step one of four shared static values (elev, rudd,
 * aile, thro) by one within 0..100. The attribute constructor inflates the layout, sizes the track
 * from display density, loads the four values from default SharedPreferences and calls initView,
 * which picks the value selected by setmode and hands it to position. Each button press goes
 * through a touch listener that changes the value, commits it and repositions, and through a click
 * listener that plays a key sound. The statics are shared by every instance and are also written
 * by SetActivity.
 */
package com.renberio.huajunfpv;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Seekbar_package extends RelativeLayout{

	private ImageView imageview2;	
	private Button button11;
	private Button button12;

	/**
	 * Value the thumb is drawn at, 0..100; position() holds a mirrored copy for drawing and then
	 * restores the stored value before building the label.
	 */
	int change;
    int setmode=1;
    SharedPreferences userInfocount;
    boolean paramcount;
    int values;

	private SoundPool sp;//声明一个SoundPool  
	private int music; 
	RelativeLayout.LayoutParams thumbParams;
	RelativeLayout.LayoutParams textParams;
	private LayoutInflater inflater;
	
	
	private TextView slidertext;
	int text_margintop;
	float textsize;

	
	private  int largeTextSize; //字体大一点的大小
	private  int smallTextSize; 
	private  int defaultMarginTop;
	/**
	 * Pixel sizes set once in the constructor from dp; the track begins largeTextSize pixels from
	 * the left edge.
	 */
	private  int trackLength;
	private  int thumbWidth;
	/**
	 * Static, so every bar and SetActivity's reset read and change the same four values; each new
	 * instance reloads them from preferences.
	 */
	public static int elev,rudd,aile,thro;
	
	
	/**
	 * Does no inflation or setup; only the constructor taking an AttributeSet builds the child
	 * views and fills the fields used below.
	 */
	public Seekbar_package(Context context) {
		super(context);
	}

	public Seekbar_package(Context context,AttributeSet attrs) {	

		super(context, attrs);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.activity_seekbar, this, true);
		button11 = (Button) findViewById(R.id.button11);
		button12 = (Button) findViewById(R.id.button12);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		slidertext = (TextView) findViewById(R.id.slidertext);		
		 
        // Ten streams on the system stream; load() returns the sound id that ButtonListener plays,
        // and the pool is released in onDetachedFromWindow.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        music = sp.load(context,R.raw.key_sound,1);  
        
        // Each button gets both a click and a touch listener; the touch listener returns false, so
        // the button still receives the click and plays the sound after the step.
        button11.setOnClickListener( new ButtonListener());             
        button12.setOnClickListener(new ButtonListener()); 
        button11.setOnTouchListener(new Button11TouchListener()); 
        button12.setOnTouchListener(new Button12TouchListener()); 
		
		// dp to px with rounding: at density 2.0 the track is 320 px, the thumb 40 px and the left
		// offset 50 px.
		final float scale = getResources().getDisplayMetrics().density; 		
		largeTextSize = (int)( 25 *scale + 0.5f); //字体大一点的大小
		trackLength  = (int)( 160 *scale + 0.5f); 
		smallTextSize = (int)( 15 *scale + 0.5f); 
		defaultMarginTop = (int)( 10 *scale + 0.5f); 
		thumbWidth = (int)( 20 *scale + 0.5f); 
		
		 thumbParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 thumbParams.width=thumbWidth;		

		 textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 textParams.width=largeTextSize;
		 
		 slidertext.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);

			userInfocount = PreferenceManager.getDefaultSharedPreferences(context);
			// When paramset is true the values come from the elev/rudd/aile/thro keys, otherwise
			// from a/b/c/d, all defaulting to 50; the touch listeners always write back to the
			// elev/rudd/aile/thro keys.
			paramcount=userInfocount.getBoolean("paramset", true);
			if (paramcount)
			{
			elev = userInfocount.getInt("elev", 50);
			rudd = userInfocount.getInt("rudd", 50);
			aile = userInfocount.getInt("aile", 50);
			thro = userInfocount.getInt("thro", 50);				
			}
			
			else
				{
				elev = userInfocount.getInt("a", 50);
				rudd = userInfocount.getInt("b", 50);
				aile = userInfocount.getInt("c", 50);
				thro = userInfocount.getInt("d", 50);				
				}
			 
		initView();

	}


	/**
	 * Puts the label at its resting offset and selects the value for setmode 1..4; any other
	 * setmode leaves 50.
	 */
	public void initView() {      
		text_margintop=defaultMarginTop;
		change=50;
		if (setmode==1) 	
		{
			change=elev;
		
		}

		if (setmode==2) 	
		{
			change=rudd;
		
		}
		if (setmode==3) 	
		{
			change=aile;
		
		}
		if (setmode==4) 			
		{
			change=thro;
		
		}

        position();
	}

    private void position() {

    	// For selectmode 1 with setmode 1, and for selectmode 2 with setmode 4, the bar is drawn
    	// mirrored: a stored 70 places the thumb at 30.
    	if (StartActivity.selectmode==1&&setmode==1)
		  {change=100-elev;	
		  }
		  else 		  
		  if (StartActivity.selectmode==2&&setmode==4)
		  {change=100-thro;	
		  }
	
		// Left margin = offset + free track × change / 100, multiplied before the integer
		// division; at density 2.0 and change 50 this is 50 + 280*50/100 = 190 px.
		thumbParams.setMargins(largeTextSize+(trackLength-thumbWidth)*change/100, 0, 0, 0);
		imageview2.setLayoutParams(thumbParams);

		// The label travels over the track minus its own width (50 px at rest, 80 px while pressed
		// at density 2.0), so at 100 its right edge meets the end of the track.
		textParams.setMargins(largeTextSize+(trackLength -textParams.width)*change/100, text_margintop, 0, 0);
		slidertext.setLayoutParams(textParams);
		
		// Undoes the mirroring so the label shows the stored value, not the drawn one.
		if (StartActivity.selectmode==1&&setmode==1)
		  {change=elev;	
			
		  }
		  else 
			  
		  if (StartActivity.selectmode==2&&setmode==4)
		  {change=thro;	
		  }
		  

		// The label is centred on 50: a stored 0..100 shows as -50..50, so 70 shows 20.
		values=change-50;
		slidertext.setText(values+"");   
		
    }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (sp != null) {
			sp.release();
		}
	}

	class ButtonListener implements OnClickListener {
	    
		public void onClick(View v) {	

			sp.play(music, 1, 1, 0, 0, 1);
		}
}
	
	 
	/**
	 * With selectmode 1 or 2, each branch pairs with the mirroring in position() so the thumb
	 * moves one step left: elev +1 where it is drawn mirrored and -1 otherwise, and thro the same
	 * way.
	 */
	class Button11TouchListener implements OnTouchListener
	{
		 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press enlarges the label and lifts it to the top; release restores the resting
				// size and offset.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {	
					
					text_margintop=0;
					textParams.width=thumbWidth*2;
					slidertext.setTextSize(TypedValue.COMPLEX_UNIT_PX,largeTextSize);

					if (StartActivity.selectmode==1&&setmode==1)		
						
					{

						elev=elev+1;
						
						// Clamping by equality holds because each press moves by exactly one from
						// a value inside 0..100.
						if (elev==101)	
							
							{elev=100;}
						// commit() writes synchronously on every press.
						userInfocount.edit().putInt("elev", elev).commit();			
						change=elev;	
				
						}
					
					else if (StartActivity.selectmode==2&&setmode==1)
						
					{

						elev=elev-1;
						
						if (elev==-1)	
							
							{elev=0;}
						
					userInfocount.edit().putInt("elev", elev).commit();
				
					change=elev;	
			
					}
					
					
					if (setmode==2)
					{
					rudd=rudd-1;
					if (rudd==-1)
						{rudd=0;}				
					userInfocount.edit().putInt("rudd", rudd).commit();
					change=rudd;	
				
					}
					
					if (setmode==3)
					{
					aile=aile-1;
					if (aile==-1)
						
						{aile=0;}
					
					userInfocount.edit().putInt("aile", aile).commit();			
					change=aile;	
			
					}
					
					if (StartActivity.selectmode==1&&setmode==4)
					{
					thro=thro-1;
					if (thro==-1)
						
						{thro=0;}
					
					userInfocount.edit().putInt("thro", thro).commit();			
					change=thro;	
			
					}					
					
					else if (StartActivity.selectmode==2&&setmode==4)
					{
					thro=thro+1;
					if (thro==101)
						
						{thro=100;}
					
					userInfocount.edit().putInt("thro", thro).commit();			
					change=thro;	
			
					}	
					
			        position();

				} 
							
				if (event.getAction() == MotionEvent.ACTION_UP) {
					text_margintop=defaultMarginTop;
					textParams.width=largeTextSize;
					slidertext.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
					position();
					
				}
				// Returning false lets the button handle the event as well, so its click fires.
				return false;
			}
	}
	
	/**
	 * Mirror of Button11TouchListener: every branch steps the opposite way, so the thumb moves one
	 * step right.
	 */
	class Button12TouchListener implements OnTouchListener
	{
		 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				if (event.getAction() == MotionEvent.ACTION_DOWN) {	
					
					text_margintop=0;
					textParams.width=thumbWidth*2;
					slidertext.setTextSize(TypedValue.COMPLEX_UNIT_PX,largeTextSize);

					
					if (StartActivity.selectmode==1&&setmode==1)		
						
					{

						elev=elev-1;
						
						if (elev==-1)	
							
							{elev=0;}
						
						userInfocount.edit().putInt("elev", elev).commit();			
						change=elev;	
				
						}
					
					else if (StartActivity.selectmode==2&&setmode==1)
						
					{

						elev=elev+1;
						
						if (elev==101)	
							
							{elev=100;}
						
					userInfocount.edit().putInt("elev", elev).commit();
				
					change=elev;	
			
					}
					
					
					if (setmode==2)
					{
					rudd=rudd+1;
					if (rudd==101)
						{rudd=100;}				
					userInfocount.edit().putInt("rudd", rudd).commit();
					change=rudd;	
				
					}
					
					if (setmode==3)
					{
					aile=aile+1;
					if (aile==101)
						
						{aile=100;}
					
					userInfocount.edit().putInt("aile", aile).commit();			
					change=aile;	
			
					}
					
					if (StartActivity.selectmode==1&&setmode==4)
					{
					thro=thro+1;
					if (thro==101)
						
						{thro=100;}
					
					userInfocount.edit().putInt("thro", thro).commit();			
					change=thro;	
			
					}
					
					else if (StartActivity.selectmode==2&&setmode==4)
					{
					thro=thro-1;
					if (thro==-1)
						
						{thro=0;}
					
					userInfocount.edit().putInt("thro", thro).commit();			
					change=thro;	
			
					}	
					
			        position();

				} 
							
				if (event.getAction() == MotionEvent.ACTION_UP) {
					text_margintop=defaultMarginTop;
					textParams.width=largeTextSize;
					slidertext.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
					position();
					
				}
				return false;
			}
	}

}
