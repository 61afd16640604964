/*
 * Draws a joystick knob that a finger drags inside a circular pad, and turns the knob's position
 * into 0–127 values in StartActivity's static channel fields. Touch events on the UI thread store
 * the point in x and y and post numbered messages to a private HandlerThread. That thread clamps
 * the knob to the pad in firstmode, sorts its centre into edge bands in move, and recentres it in
 * up. The mode value picks which pair of channel methods run. exitSld stops the background looper.
 */
package com.renberio.huajunfpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
public class AirSld extends View{

	/**
	 * Every size comes from the screen height when the view is built. For example, a height of
	 * 1080 gives radius 135, airsize 594, lowEdge 67, stopLow 230, stopHigh 364, highEdge 527,
	 * throttleTop 67 and throttleBottom 459, because radius/2 is integer division.
	 */
	private int screenHeight = MyApplication.height;
	/**
	 * Set only by a press that lands on the knob; it gates drag messages, so a drag that starts
	 * elsewhere never moves the knob.
	 */
	private boolean touchActive = false;
	private Handler SldLoop = null;

	/**
	 * 1 drives ELEV and RUDD, 2 drives THRO and AILE; any other value moves the knob but writes no
	 * channel.
	 */
	int mode;

	int radius = screenHeight / 8;
	float airsize = screenHeight * 55 / 100; //背景大小
	float currentX = (airsize - radius) / 2;
	float currentY = (airsize - radius) / 2; //控制点的起始位置了

	/**
	 * Written on the UI thread and read later by the handler thread, so a queued message uses the
	 * newest touch point, not the one current when it was sent.
	 */
	float x;  //控件接触点
	float y;

	float middleX; //用控制点中心来判断当前方向
	float middleY;
	/**
	 * A centre at or beyond lowEdge or highEdge counts as full deflection; stopLow..stopHigh, one
	 * radius wide around the middle, is the centre dead zone.
	 */
	float lowEdge = radius/2;//方向判定的边界值
	float stopLow = airsize / 2 - radius/2;
	float stopHigh = airsize / 2 + radius/2;
	float highEdge = airsize - radius/2;

	float throttleTop = radius/2;
	float throttleBottom = airsize - radius;


	boolean leftmax;
	boolean strightX;
	boolean rightmax;
	boolean stopX;
	
	boolean top;//这是上下的布尔值
	boolean strightY;
	boolean bottom;
	boolean stopY;

	boolean throtop;
	boolean thromidle;
	boolean throbottom;

	Bitmap bubble = BitmapFactory.decodeResource(getResources(),R.drawable.control_point);
	Bitmap circleBitmap =  ThumbnailUtils.extractThumbnail(bubble, radius, radius);

	public AirSld(Context context, AttributeSet attrs) {
		super(context, attrs);

		HandlerThread sldThread = new HandlerThread(System.currentTimeMillis()+"");
		sldThread.start();
		Looper sldloop = sldThread.getLooper();
		SldLoop = new Handler(sldloop){
			@Override
			public void handleMessage(Message msg) {
				// 1 = press, 2 = drag, 3 = release, 4 = quit the looper.
				switch(msg.what){
				case 1:						
					firstmode(x,y);
					break;					
				case 2:						
					move();
					break;
				case 3:					
					up();					
					break;
				case 4:
					getLooper().quit();
				}			
			}
		};

	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(circleBitmap, currentX, currentY,null);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		y = event.getY();
		x = event.getX();

		if (mode == 1 && StartActivity.gravitybool){
			return true;
		}

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts only inside the knob's bounding square; it snaps the knob to the
				// finger and shows the pad background.
				if (y >= currentY && y <= currentY + radius
						&& x >= currentX && x <= currentX + radius) {//决定当前控制点的范围
					touchActive = true;
					SldLoop.sendEmptyMessage(1);
					this.setBackgroundResource(R.drawable.control_bg);
					// mode and selectmode together pick the indicator pair: (1,1) and (2,2) use
					// leftl/upl, (1,2) and (2,1) use leftr/upr. ACTION_UP hides the same pair and
					// posts the reset even if the press missed the knob.
					if(mode==1 && StartActivity.selectmode== 1){
						StartActivity.leftl.setVisibility(View.VISIBLE);
						StartActivity.upl.setVisibility(View.VISIBLE);
					}
					if(mode==1 && StartActivity.selectmode== 2){
						StartActivity.leftr.setVisibility(View.VISIBLE);
						StartActivity.upr.setVisibility(View.VISIBLE);
					}

					if(mode==2 && StartActivity.selectmode== 1){
						StartActivity.leftr.setVisibility(View.VISIBLE);
						StartActivity.upr.setVisibility(View.VISIBLE);
					}
					if(mode==2 && StartActivity.selectmode== 2){
						StartActivity.leftl.setVisibility(View.VISIBLE);
						StartActivity.upl.setVisibility(View.VISIBLE);
					}
				}else{
					touchActive = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchActive == true) {
					SldLoop.sendEmptyMessage(2);
				}
				break;

			case MotionEvent.ACTION_UP:
				SldLoop.sendEmptyMessage(3);
				if(mode==1 && StartActivity.selectmode== 1){
					StartActivity.leftl.setVisibility(View.GONE);
					StartActivity.upl.setVisibility(View.GONE);
				}
				if(mode==1 && StartActivity.selectmode== 2){
					StartActivity.leftr.setVisibility(View.GONE);
					StartActivity.upr.setVisibility(View.GONE);
				}

				if(mode==2 && StartActivity.selectmode== 1){
					StartActivity.leftr.setVisibility(View.GONE);
					StartActivity.upr.setVisibility(View.GONE);
				}
				if(mode==2 && StartActivity.selectmode== 2){
					StartActivity.leftl.setVisibility(View.GONE);
					StartActivity.upl.setVisibility(View.GONE);
				}
				this.setBackgroundResource(0);

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Centres the knob on the touch point, clamped to a circle of radius backRadius around the pad
	 * centre by scaling the offset back along its direction. With a height of 1080, a touch at
	 * (594, 297) lies 297 from the centre, so cx = 229.5, cy = 0 and currentX = 229.5 + 297 − 67 =
	 * 459.5. postInvalidate is used because this runs off the UI thread.
	 */
	public void firstmode(float x,float y){
		float bubbleCx = x;
		float bubbleCy = y;
		float backCx = airsize / 2;
		float backCy = airsize / 2;
		float backRadius = ( airsize - radius ) /2 ;//背景的圆半径
		double distance = Math
				.sqrt((bubbleCx - backCx) * (bubbleCx - backCx)
						+ (bubbleCy - backCy) * (bubbleCy - backCy));// 计算触点到背景中点的距离

		if (distance < backRadius) {
			currentX = x - radius/2;
			currentY = y - radius/2;			
		} else {
			float dx = x - backCx;
			float dy = backCy - y;
			float cx = (float) (backRadius * dx / distance);
			float cy = (float) (backRadius * dy / distance);
			currentX = cx + backCx - radius/2 ;
			currentY = backCy - cy - radius/2;
		}
		postInvalidate();
	}
	private void move() {
		firstmode(x,y);

		middleY= currentY + radius/2;
		middleX= currentX + radius/2;

		// The bands overlap, since the stop band lies inside the straight band and the boundaries
		// belong to two bands. The channel methods settle this by the order of their if
		// statements, with the later one winning.
		top = middleY <= lowEdge;//判断当前控制点中间值的范围（lowEdge = radius/2）
		strightY = middleY >= lowEdge && middleY <= highEdge;
		bottom = middleY >= highEdge;
		stopY = middleY >= stopLow && middleY <= stopHigh;

		leftmax = middleX <= lowEdge;
		strightX = middleX >= lowEdge && middleX <= highEdge;
		rightmax = middleX >= highEdge;
		stopX = middleX >= stopLow && middleX <= stopHigh;
		
		throtop = middleY <= throttleTop;
		thromidle = middleY >= throttleTop && middleY <= throttleBottom;
		throbottom = middleY >= throttleBottom;
		
		if(mode==1){
			ELEV();
			RUDD();
		}
		if(mode==2){
			THRO();
			AILE();
		}
	}

	private void up() {
		// Mode 1 recentres both axes and resets both channels to 0x40, the midpoint; mode 2
		// recentres only X and aile, so the throttle stays where the finger left it.
		if(mode==1){
			StartActivity.forword_back = 0x40;
			StartActivity.left_right = 0x40;//reset the position of control point in the background 
			currentX = (airsize - radius) / 2;
			currentY = (airsize - radius) / 2;
			postInvalidate();
		}else if(mode==2){
			StartActivity.aile = 0x40;
			currentX = (airsize - radius) / 2;
			postInvalidate();
		}		
	}

//	mode1 ELEV
	public void ELEV(){
		// Linear between the edges: lowEdge gives 127 and highEdge gives 0. For example, with a
		// height of 1080, middleY 150 gives round(127·(150−527)/(67−527)) = 104. The checks after
		// it then force 64 in the stop band and 0 at the bottom.
		if(top){
			StartActivity.forword_back = 127;			
		}
		if(strightY){
			StartActivity.forword_back = Math.round(127 * (middleY - highEdge)/(lowEdge - highEdge));
		}
		if(stopY){
			StartActivity.forword_back = 64;
		}		
		if(bottom){
			StartActivity.forword_back = 0;
		}

	}
	
	public void RUDD(){
		if(leftmax){
			StartActivity.left_right = 0;
		}
		if(strightX){
			StartActivity.left_right = Math.round(127 * (middleX - lowEdge)/(highEdge - lowEdge));
		}
		if(stopX){
			StartActivity.left_right = 64;
		}

		if(rightmax){
			StartActivity.left_right = 127;
		}		
	}
	
	public void THRO(){
		if(throtop){
			StartActivity.thro = 127;			
		}
		if(thromidle){
			StartActivity.thro = Math.round(127 * (throttleBottom - middleY)/(throttleBottom - throttleTop));
		}

		if(throbottom){
			StartActivity.thro = 0;
		}		
	}

	/**
	 * Unlike RUDD, the dead zone is applied to the computed value: any result from 33 to 95
	 * becomes 64.
	 */
	public void AILE(){
		if(leftmax){
			StartActivity.aile = 0;
		}
		if(strightX){
			StartActivity.aile = Math.round(127 * (middleX - lowEdge)/(highEdge - lowEdge));
		}
		if(StartActivity.aile>32 && StartActivity.aile<96){
			StartActivity.aile = 64;
		}
		if(rightmax){
			StartActivity.aile = 127;
		}		
	}
	
	/**
	 * Quits the looper after the messages already queued; touch messages sent after that are not
	 * handled.
	 */
	public void exitSld() {
		SldLoop.sendEmptyMessage(4);
	}
}
