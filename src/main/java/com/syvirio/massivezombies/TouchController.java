package com.syvirio.massivezombies;

import android.view.MotionEvent;
import android.view.View;

/**
 * Single shared instance, created by attach. getInstance returns null until attach runs, and
 * Hero.update uses it without a check.
 */
public class TouchController implements View.OnTouchListener {

  private static TouchController instance = null;

  private Vec2 pressPos = null; // タッチ押下位置
  private Vec2 releasePos = null; // タッチ開放位置
  private Vec2 dragDelta = null; // ドラッグ位置の変化量

  private float lastX = 0; // スクロール基準X座標（画面座標系）
  private float lastY = 0; // スクロール基準Y座標（画面座標系）
  private float curX = 0; // スクロール現在X座標（画面座標系）
  private float curY = 0; // スクロール現在Y座標（画面座標系）

  public static TouchController getInstance() {
    return instance;
  }

  public static void attach(View view) {
    if (instance == null) {
      instance = new TouchController();
    }
    view.setOnTouchListener(instance);
  }

  public boolean hasPress() {
    return pressPos != null;
  }

  public boolean hasDrag() {
    return dragDelta != null;
  }

  /**
   * Consumes the press: each tap is returned once, then null until the next ACTION_DOWN.
   */
  public Vec2 takePress() {
    Vec2 result = null;
    if (pressPos != null) {
      result = pressPos;
      pressPos = null;
    }
    return result;
  }

  public Vec2 takeDrag() {
    Vec2 result = null;
    if (dragDelta != null) {
      result = dragDelta;
      dragDelta = null;
    }
    return result;
  }

  public void clear() {
    pressPos = null;
    dragDelta = null;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: // タッチ押下検出
      // 圧縮表示度に応じてワールド座標系に変換
      pressPos = new Vec2((event.getX() - GameView.screenWidth / 2.0f) / GameView.scale, (event.getY() - GameView.screenHeight / 2.0f) / GameView.scale);
      
      lastX = event.getX() / GameView.scale; // スクロール基準X座標 更新
      lastY = event.getY() / GameView.scale; // スクロール基準Y座標 更新
      break;

    case MotionEvent.ACTION_MOVE: // ドラッグ検出
      curX = event.getX() / GameView.scale; // スクロール現在X座標 更新
      curY = event.getY() / GameView.scale; // スクロール現在Y座標 更新
      // Previous minus current, so dragging right gives a negative x. Each move overwrites the
      // last delta, so deltas not taken in between are lost.
      dragDelta = new Vec2(lastX - curX, lastY - curY);
      lastX = curX; // スクロール基準X座標 更新
      lastY = curY; // スクロール基準Y座標 更新
      break;

    default:
      break;
    }
    // Returning true claims the gesture so ACTION_MOVE events keep arriving after ACTION_DOWN.
    return true;
  }
}
