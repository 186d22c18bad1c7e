/*
 * Draws a one-row status bar: the stage number, an icon with the lives count, and an icon with
 * rescued over goal. The values change only through the setters, and update does nothing.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

//HUDステータスオブジェクト
public class HudStatus extends GameObject{
	private String hudText;
	private Paint paint;
	private Rect bb;
	private int stage = 1;
	private int lives = 3;
	private int goal = 0;
	private int rescued = 0;
	@SuppressWarnings("unused")
	private int extraScore = 0;
	@SuppressWarnings("unused")
	private int extraTime = 0;
	
	public HudStatus(){
		super();
		this.type = 50;
		paint = new Paint();
		bb = new Rect();
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setTypeface(GameView.fontAlexandria);
		paint.setFilterBitmap(true);
	}

	public void setStage(int stage){
		this.stage = stage;
	}
	
	@Override
	public boolean update(float offsetX, float offsetY) {
		return true;
	}

	@Override
	public boolean updateDemo(float left, float top, float width, float height) {
		return true;
	}

	@Override
	public void draw(Canvas canvas, float offsetX, float offsetY) {
		// Reset on each draw because the rescued text may have turned the paint cyan during the
		// previous draw.
		paint.setColor(Color.WHITE);
		hudText = "STAGE " + this.stage;
		paint.getTextBounds(hudText, 0, hudText.length(), bb);
	    // Each text baseline is its own measured height plus 6 below the top. The x positions 0,
	    // 100/124 and 200/224 are fixed in the offset frame.
	    canvas.drawText(hudText, offsetX + 0, offsetY + bb.height() + 6, paint);
		canvas.drawBitmap(GameView.icon1, offsetX + 100.0f, offsetY + 0.0f, paint);
		hudText = " " + this.lives;
		paint.getTextBounds(hudText, 0, hudText.length(), bb);
	    canvas.drawText(hudText, offsetX + 124, offsetY + bb.height() + 6, paint);
		canvas.drawBitmap(GameView.icon2, offsetX + 200.0f, offsetY + 0.0f, paint);
		hudText = " " + this.rescued + "/" + this.goal;
		// Cyan shows the target has been met. 10/10 turns cyan and 3/10 stays white, and the
		// default 0/0 is also cyan because its counts are equal.
		if(this.rescued == this.goal){
			paint.setColor(Color.CYAN);
		}
		paint.getTextBounds(hudText, 0, hudText.length(), bb);
	    canvas.drawText(hudText, offsetX + 224, offsetY + bb.height() + 6, paint);
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public void setGoal(int val) {
		this.goal = val;
	}

	public void setRescued(int val) {
		this.rescued = val;
	}
}
