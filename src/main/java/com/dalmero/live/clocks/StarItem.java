/*
 * A clock hand bitmap, scaled once at construction by the current koeff and sizeKoeff, then drawn
 * rotated by angle about its own centre, with that centre placed on StarFieldsShow's hPos, vPos.
 */
package com.dalmero.live.clocks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class StarItem {
	private Bitmap strelka;
	protected float angle;
	
    protected StarItem(Bitmap bmp){
    	strelka=Bitmap.createScaledBitmap(bmp,
    	(int)(bmp.getWidth()/StarFieldsShow.koeff/StarFieldsShow.sizeKoeff),
    	(int)(bmp.getHeight()/StarFieldsShow.koeff/StarFieldsShow.sizeKoeff),
    			false);

    }
    
	void Sync(int t){
		// Six degrees per unit: 15 gives 90.
		angle=6*t;
	}
	
	void Render(Canvas c){
		if (angle==360) angle=0;
	    
	    Matrix mx=new Matrix();
	    
	
	    mx.setRotate(angle,strelka.getWidth()/2,strelka.getHeight()/2);
	    mx.postTranslate( -strelka.getWidth()/2+StarFieldsShow.hPos,-strelka.getHeight()/2+StarFieldsShow.vPos );
	    c.drawBitmap(strelka, mx, null);
	}
}
