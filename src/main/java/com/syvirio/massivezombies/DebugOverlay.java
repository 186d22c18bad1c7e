/*
 * Shows a one-line readout of the screen size and of the average update and draw durations
 * reported by GameManager, averaged over blocks of 60 frames.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DebugOverlay extends GameObject{
	
	private String debugText;
	private Paint paint;
	private Rect bb;
	/**
	 * Running totals of the per-frame update and draw durations since the last average was taken.
	 */
	private long sumU, sumD;
	private float avgU, avgD;
	private int frameCount;
	
	public DebugOverlay(){
		super();
		this.type = 90;
		paint = new Paint();
		bb = new Rect();
		paint.setTextSize(14);
		paint.setTypeface(GameView.fontAlexandria);
	}

	//60フレームごとに更新・描画時間の平均を求める
	@Override
	public boolean update(float offsetX, float offsetY) {
		// The check comes before adding, so each average covers exactly the 60 frames before this
		// one. For example, sumU of 1200 gives avgU 20. Until the first 60 frames have passed,
		// both averages read 0.
		if(frameCount == 60){
			avgU = sumU / 60.0f;
			avgD = sumD / 60.0f;
			sumU = 0;
			sumD = 0;
			frameCount = 0;
		}
		sumU += GameManager.updateDuration;
		sumD += GameManager.drawDuration;
		frameCount++;
		return true;
	}

	@Override
	public boolean updateDemo(float left, float top, float width, float height) {
		return true;
	}

	@Override
	public void draw(Canvas canvas, float offsetX, float offsetY) {
		paint.setColor(Color.WHITE);
		debugText = "W=" + GameView.screenWidth + ",H=" + GameView.screenHeight + " onU=" + (int)avgU + " onD=" + (int)avgD;
		paint.getTextBounds(debugText, 0, debugText.length(), bb);
	    // The baseline sits the text's height above y 352 in the offset frame, which puts the line
	    // near the bottom of the 352-unit area.
	    canvas.drawText(debugText, offsetX + 0, offsetY + 352.0f - bb.height(), paint);
	}

}
