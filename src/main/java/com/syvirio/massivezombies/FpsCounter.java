/*
 * Shows an on-screen frame rate averaged over blocks of 60 update calls, drawn in yellow near the
 * top-left of the view.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FpsCounter extends GameObject {
  private Paint paint;
  private float fps;
  private int frameCount;
  private long lastTime;

  public FpsCounter() {
    type = 60;
    paint = new Paint();
    paint.setColor(Color.YELLOW);
    paint.setTextSize(20);
    paint.setTypeface(GameView.fontAlexandria);
  }

  @Override
  public void draw(Canvas _canvas, float _viewX, float _viewY) {
    _canvas.drawText(String.format("%.1f", fps), 0 + _viewX, 18*2 + _viewY, paint);
  }

  @Override
  public boolean updateDemo(float _left, float _top, float _width, float _height) {
    // 自壊・接触などは当然無効だが、関与しないのでチェックも不要
    return true;
  }

  @Override
  public boolean update(float _viewX, float _viewY) {
    if (frameCount == 0)
      lastTime = System.currentTimeMillis();

    // Average over the last 60 frames: 1000 ms for 60 frames gives 16.7 ms each and shows 60.0.
    // Until the first block completes, fps stays 0.
    if (frameCount == 60) {
      long now = System.currentTimeMillis();
      float diff = (now - lastTime) / 60.0f;
      fps = 1000.0f / diff;
      frameCount = 0;
      lastTime = now;
    }
    frameCount++;
    return true;
  }

}
