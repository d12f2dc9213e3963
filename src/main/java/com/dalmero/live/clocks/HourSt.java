/*
 * Hour hand: Sync turns it 30 degrees per hour, so 3 gives 90.
 */
package com.dalmero.live.clocks;

import android.graphics.Bitmap;

public class HourSt extends StarItem{
	
	HourSt(Bitmap bmp) {
		super(bmp);
	}
	
	void Sync(int t){
		angle=t*30;
	}
}
