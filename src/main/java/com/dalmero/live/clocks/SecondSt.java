/*
 * Hand with StarItem's six degrees per unit, used for both the minute and second hands.
 */
package com.dalmero.live.clocks;

import android.graphics.Bitmap;

public class SecondSt extends StarItem{

	SecondSt(Bitmap bmp) {
		super(bmp);
	}

}
