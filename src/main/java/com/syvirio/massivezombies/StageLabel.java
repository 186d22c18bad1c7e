package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * ステージ選択タイルクラス
 *
 */
public class StageLabel extends GameObject {
	private Paint paint = new Paint();		// ペイント
	private Rect textBounds = new Rect();	// テキスト範囲
	private String stageText;				// テキスト
	private int stage = 1;					// ステージ
	private int mode = 0;					// ステータス
	private int fadeAlpha = 0;				// フェード表示の透明度

	/**
	 * コンストラクタ
	 * @param stage ステージ
	 * @param mode 状態
	 * @param x 初期X座標
	 * @param y 初期Y座標
	 */
	public StageLabel(int stage, int mode, float x, float y) {
		// Type code 62. The 64 by 64 size serves both drawing and the touch area.
		this.type = 62;
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setTypeface(GameView.fontAlexandria);
		paint.setFilterBitmap(true);
		width = 64;
		height = 64;
		this.stage = stage;
		this.mode = mode;
		posX = x;
		posY = y;
	}

	/**
	 * ステージ取得
	 * @return ステージ
	 */
	public int getStage() {
		return stage;
	}

	/**
	 * GameObjectクラスのdrawメソッドをオーバライド
	 * <p>
	 * 描画命令を記述してください
	 * @param canvas キャンバス
	 * @param offsetX 水平方向のドリフト値
	 * @param offsetY 垂直方向のドリフト値
	 */
	@Override
	public void draw(Canvas canvas, float offsetX, float offsetY) {
		// フェードアルファ上昇
		fadeAlpha += 5;
		// Alpha rises by 5 each draw and stays at 255, reaching it after 51 draws.
		if(fadeAlpha >= 255) fadeAlpha = 255;

		// ステージタイル描画
		paint.setColor(Color.WHITE);
		// Mode 0 is locked, 1 fades the lock out over the stage tile, and 2 shows only the stage
		// tile; other values draw no tile.
		switch (mode) {
			case 0: // ロックタイル描画
				canvas.drawBitmap(GameView.lock, posX - offsetX, posY - offsetY, paint);
				break;
			case 1: // ロックタイルをフェードアウト
				// stage is 1-based, so stage 1 uses stageTiles[0].
				canvas.drawBitmap(GameView.stageTiles[stage-1], posX - offsetX, posY - offsetY, paint);
				paint.setAlpha(255-fadeAlpha);
				canvas.drawBitmap(GameView.lock, posX - offsetX, posY - offsetY, paint);
				// Restoring full alpha keeps the label text opaque.
				paint.setAlpha(255);
				break;
			case 2: // ステージタイル描画
				canvas.drawBitmap(GameView.stageTiles[stage-1], posX - offsetX, posY - offsetY, paint);
				break;
		}

		// ステージ文字描画
		stageText = "STAGE " + (stage);
		paint.getTextBounds(stageText, 0, stageText.length(), textBounds);
		// Text starts at the tile's right edge, with its baseline half the text height below the
		// tile's vertical centre; textBounds.height() / 2 is integer division.
		canvas.drawText(stageText, posX - offsetX + width, posY - offsetY + textBounds.height() / 2 + height/2.0f, paint);
	}

	/**
	 * タッチダウンイベント
	 * @param touchX X座標
	 * @param touchY Y座標
	 * @return ステージ選択状態の場合 選択されたらtrue
	 */
	public boolean isSelectable(float touchX, float touchY) {
		// Touch coordinates are compared against the position shifted left and up by half the
		// screen. Edges are inclusive, and a locked label (mode 0) is never selectable.
		if (touchX >= posX - GameView.screenWidth/2.0f && touchX <= posX - GameView.screenWidth/2.0f + width &&
			touchY >= posY - GameView.screenHeight/2.0f && touchY <= posY - GameView.screenHeight/2.0f + height &&
			mode != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * GameObjectクラスのupdateDemoを参照してください
	 */
	@Override	
	public boolean updateDemo(float left, float top, float width, float height) {
		return true;
	}
	
	/**
	 * GameObjectクラスのupdateを参照してください
	 */
	@Override
	public boolean update(float offsetX, float offsetY) {
		return true;
	}
}
