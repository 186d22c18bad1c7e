/*
 * Draws a cyan text that fades a little with each update call. isFinished turns true once enough
 * updates have run.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

//フェードアウトするメッセージ
public class FadeMessage extends GameObject{
	private String text;
	private Paint paint;
	private Rect bb;
	private int count;
	
	public FadeMessage(String text){
		super();
		this.text = text;
		this.type = 70;
		paint = new Paint();
		bb = new Rect();
		// isFinished turns true once update has run 200 times, when count reaches 201.
		count = 1;
		paint.setColor(Color.CYAN);
		paint.setTextSize(30);
		paint.setTypeface(GameView.fontAlexandria);
	}
	
	@Override
	public boolean update(float offsetX, float offsetY) {
		count++;
		return true;
	}

	@Override
	public boolean updateDemo(float left, float top, float width, float height) {
		return true;
	}

	@Override
	public void draw(Canvas canvas, float offsetX, float offsetY) {
		paint.getTextBounds(text, 0, text.length(), bb);
		// Alpha starts at 254 and falls by 1 per update call. It is about 55 when
		// isFinished first returns true.
		paint.setAlpha((255 - count));
	    // The position is taken from half the raw screen width and height, and the offset
	    // arguments are not used. y is the text baseline, half the measured text height above that
	    // midpoint.
	    canvas.drawText(text, GameView.screenWidth/2 - bb.width()/2, GameView.screenHeight/2 - bb.height()/2, paint);
	}

	public boolean isFinished(){
		return (count > 200);
	}	
}
