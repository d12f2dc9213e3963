/*
 * Draws an analog clock as a live wallpaper, redrawing the full screen about every 10 ms while
 * visible. Each engine reads its settings from shared preferences, then initStars builds the dial
 * and hand bitmaps and sets the static scale koeff and dial centre hPos, vPos that the hands read.
 * drawScreen needs those objects, so initStars runs on every surface size change before drawing,
 * and on preference changes only once a real size is known.
 */
package com.dalmero.live.clocks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * Рисование часов как обоев. Основной класс движка.
 *
 */
public class StarFieldsShow extends WallpaperService {
	private final Handler mHandler = new Handler();

    private double hAlign=0.5;
    private double vAlign=0.5;
    public static final String SHARED_PREFS_NAME="StarFieldsSettings";
    static Boolean secondHand=true;
    static int clockStyle=0;
    static int backGround=0;
    /**
     * Scale divisor for the dial and hands; initStars only ever raises it, and StarItem reads it.
     */
    public static double koeff=1;
    public static int sizeKoeff=1;
    public static int hPos, vPos;
    
    /**
     * Backgrounds indexed by backGround (0 to 3); styles2 holds dials indexed by clockStyle (0 to
     * 2).
     */
    private int[] styles={R.drawable.simple1, R.drawable.simple2, R.drawable.simple3, R.drawable.simple4};
    private int[] styles2={R.drawable.variant1, R.drawable.variant2, R.drawable.variant3};
    
  /**
   * Stays 1 until onSurfaceChanged, which onSharedPreferenceChanged reads as no size yet.
   */
  private int screen_width=1;// Размеры экрана
  private int screen_height=1;
  private int bwidth=1;// Размеры фоновой картинки
  private int bheight=1;
  
	@Override
	public Engine onCreateEngine() {
		return new StarFieldsEngine();
	}

	class StarFieldsEngine extends Engine implements 
	   SharedPreferences.OnSharedPreferenceChangeListener{
		private boolean mVisible;

       
     // Настройки пользователя  
        private SharedPreferences mPrefs;

        Bitmap minFon;
        SecondSt secStrel;
        SecondSt minStrel;
        HourSt hourStrel;

        

        StarFieldsEngine() {
        	mPrefs = StarFieldsShow.this.getSharedPreferences(StarFieldsShow.SHARED_PREFS_NAME, MODE_PRIVATE);
        	mPrefs.registerOnSharedPreferenceChangeListener(this);
        	// A null key loads every setting once, so values exist before the first surface
        	// callback.
        	onSharedPreferenceChanged(mPrefs, null);

        }
        
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
           
            String clockStyleValue = prefs.getString("listPref", "0");
            String backGroundValue  = prefs.getString("listPref1", "0"); 
            String hAlignValue  = prefs.getString("align1", "0.5"); 
            String vAlignValue  = prefs.getString("align2", "0.5"); 
            String sizeValue  = prefs.getString("size", "1"); 
            // Both values index the style arrays and must stay in range; a non-numeric string
            // makes parseInt throw.
            clockStyle  = Integer.parseInt(clockStyleValue);
            backGround = Integer.parseInt(backGroundValue);
            secondHand   = prefs.getBoolean("secondHand", true);
            // Integer divisor, so 640/sizeKoeff in initStars is integer division: size 3 gives
            // 213.
            sizeKoeff=Integer.parseInt(sizeValue);
            hAlign=Double.parseDouble(hAlignValue);
            vAlign=Double.parseDouble(vAlignValue);
            
            // Before a surface size arrives, initStars would size the dial against 1x1.
            if (screen_width>1){
              initStars();  
            }
           
        }
       
		private final Runnable draw_frame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(draw_frame);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(draw_frame);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			screen_width=width;
			screen_height=height;
           
            // Size is now known, so the dial, hands and centre are rebuilt before the first draw.
            initStars();
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(draw_frame);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			drawFrame();
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		void drawFrame() {
			
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				// Null when the surface is not ready; that frame is then skipped.
				c = holder.lockCanvas();
				if (c != null) {
					drawScreen(c);
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule of the next animation frame.
			mHandler.removeCallbacks(draw_frame);
			// Clearing first leaves one pending frame however often drawFrame is called.
			if (mVisible) {
				mHandler.postDelayed(draw_frame, 10);
			}
		}
		
void drawScreen(Canvas c){
      c.save();
      
      
      // Закрашиваем фон
	     Rect mScreenRect = new Rect(0, 0, screen_width, screen_height);
	    Paint background=new Paint();
	    background.setColor(Color.BLACK);
	    c.drawRect(mScreenRect, background);
	    
	    // Рисуем вспомогательный фон
         Bitmap back=BitmapFactory.decodeResource(getResources(), styles[backGround]);
        Matrix m=new Matrix();
        // In portrait the background is laid out landscape and turned 90 degrees: on 480x800 it is
        // scaled to 800x480, rotation puts it at x from -480 to 0, and translating by 480 brings
        // it on screen.
        if (screen_width<screen_height){
        	bwidth=screen_height;
        	bheight=screen_width;
        	m.setRotate(90);
        	m.postTranslate(bheight,0);
        	
        }else{
        	bwidth=screen_width;
        	bheight=screen_height;
        }

            back= Bitmap.createScaledBitmap(back, bwidth, bheight, false);
            c.drawBitmap(back, m,null);
        // Рисуем минутный фон
            c.drawBitmap(minFon, hPos-minFon.getWidth()/2, vPos-minFon.getHeight()/2, null);
   
            
              
        // Calendar.HOUR runs 0 to 11 and only whole units are used, so at 3:45 the hour hand sits
        // at 90 degrees and the minute hand at 270.
        Calendar calendar = Calendar.getInstance();
        int secs = calendar.get(Calendar.SECOND);
                
        int min =  calendar.get(Calendar.MINUTE);
        int hour =  calendar.get(Calendar.HOUR);
        secStrel.Sync(secs);
        minStrel.Sync(min);
        hourStrel.Sync(hour);
        
        // Drawn in this order so the hour hand lands on top.
        if (secondHand) secStrel.Render(c);
        minStrel.Render(c);
        hourStrel.Render(c);
       
       
        c.restore();

        }

void initStars(){
// Перерисовка циферблата
	
	 minFon = BitmapFactory.decodeResource(getResources(),
			 styles2[clockStyle]);
	 // Raises koeff until a 640/sizeKoeff dial fits both sides: with sizeKoeff 1 on 480x800, 640
	 // exceeds 480, so koeff becomes about 1.33, and 640/1.33 is 480, within 800.
	 if ((int)(640/sizeKoeff/koeff)>screen_width) koeff=(float)(640/sizeKoeff)/screen_width;
	 if ((int)(640/sizeKoeff/koeff)>screen_height) koeff=(float)(640/sizeKoeff)/screen_height;
	  minFon= Bitmap.createScaledBitmap(minFon, (int)(minFon.getWidth()/koeff/sizeKoeff), (int)(minFon.getHeight()/koeff/sizeKoeff), false);
	 
	  // Alignment 0 puts the dial against the left or top, 1 against the right or bottom; hPos,
	  // vPos hold its centre, e.g. width 480, dial 480, align 0.5 gives 240.
	  hPos=(int) (screen_width*hAlign) - (int)(minFon.getWidth()*hAlign) +minFon.getWidth()/2;
	  vPos=(int) (screen_height*vAlign) - (int)(minFon.getHeight()*vAlign) +minFon.getHeight()/2;
	  
	 // Перерисовка стрелок часов и минут
	 
      hourStrel=new HourSt(BitmapFactory.decodeResource(getResources(), R.drawable.minutestr3));

      // Hands come after koeff is final since the StarItem constructor scales by it; the minute
      // hand uses SecondSt for six degrees per minute.
      minStrel=new SecondSt(BitmapFactory.decodeResource(getResources(), R.drawable.minutestr2));
      
      // Перерисовка стрелки секунд

      secStrel=new SecondSt(BitmapFactory.decodeResource(getResources(), R.drawable.minutestr));
  
}


}
}
