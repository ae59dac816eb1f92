/*
 * A view that draws the fixed prompt "Please Scan Your FingerPrint" in green with a gradient
 * shader. Its text size and position depend on the window height that fingerAct reports. While
 * start is true, each draw shifts the gradient one pixel right and requests another draw, so the
 * shine keeps sliding; when start is false, the gradient stays at the origin.
 */
package com.cynetec.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MaskedTextView extends View {
	
	  private Paint txtPaint;
	  private static final int MOVE_SPEED = 1;
	  private float moveX = 0;
	  private FingerAct fingerAct;
	  private boolean start = false;
	  public MaskedTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	  }

	  private void init(){
	    txtPaint = new Paint();
	    txtPaint.setColor(Color.GREEN);
	    txtPaint.setFakeBoldText(true);
	    txtPaint.setAntiAlias(true);
	    fingerAct=new FingerAct();

	    txtPaint.setTextSize(18);
	    // The gradient spans 200 pixels with MIRROR tiling, so it reflects back past x=200 and the
	    // pattern repeats every 400 pixels of shift.
	    Shader mShader = new LinearGradient(0, 0, 200, 0,
	        new int[] { 
	    		
	    		Color.argb(255, 0x00, 0x99, 0x00),
	            Color.argb(120, 57, 247, 49),Color.argb(120, 57, 247, 49),
	            Color.argb(255, 57, 247, 49)  },
	        new float[] { 0, 0.3f, 0.6f, 1.0f },
	        Shader.TileMode.MIRROR);
	    txtPaint.setShader(mShader);
	  }

	  public void setStart(boolean s){
	    start = s;
	    this.invalidate();
	  }

	  @Override
	  protected void onDraw(Canvas canvas) {
	    // moveX grows on every draw, even when start is false, so the shine resumes from the
	    // advanced offset when restarted.
	    moveX += MOVE_SPEED;
	    Matrix mMatrix = new Matrix();
	    if(start){
	      mMatrix.setTranslate(moveX, 0);
	      // Invalidating inside onDraw schedules the next frame, which keeps the animation running
	      // until start is cleared.
	      invalidate();
	    }else{
	      mMatrix.setTranslate(0, 0);
	    }
	    txtPaint.getShader().setLocalMatrix(mMatrix);
	   
	    // Typeface and height are read from fingerAct on every draw, not cached.
	    txtPaint.setTypeface(fingerAct.getTypeface());
	     int h=fingerAct.getWindowHeight();
	   // Height bands: up to 400 uses size 16; 401 to 599 keeps size 18 from init; 600 and up use
	   // size 32.
	   if(h<=400)
	    {
	    	txtPaint.setTextSize(16);
	    	 canvas.drawText("Please Scan Your FingerPrint", 15, 70, txtPaint);
		 }
	    else if(h>400 && h<600)
	    {
	    	 canvas.drawText("Please Scan Your FingerPrint", 40, 100, txtPaint);
	    }
	   else
	   {
		   txtPaint.setTextSize(32);
		    canvas.drawText("Please Scan Your FingerPrint", 40, 200, txtPaint);
	   }
	  }

}
