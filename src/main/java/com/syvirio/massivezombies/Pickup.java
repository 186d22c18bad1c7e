package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 回収可能アイテムクラス 継承クラス
 *
 */
public class Pickup extends GameObject {
	protected Paint paint = new Paint();	// ペイント
	protected boolean collected = false;	// 回収済みか
	
	/**
	 * コンストラクタ
	 * <p>
	 * 継承しているアイテムは、super(posX,posY)
	 * で初期値を設定しなければならない
	 * @param x X座標
	 * @param y Y座標
	 */
	public Pickup(float x, float y) {
		// Type 40; Radar collects objects with this code into its items list.
		this.type = 40;
		this.width = 32;
		this.height = 32;
		this.hitWidth = 32;
		this.hitHeight = 32;
		this.posX = x;
		this.posY = y;
		this.paint.setFilterBitmap(true);
	}
	
	/**
	 * 回収済み判定
	 * @return 回収済ならtrue 未回収ならfalse
	 */
	public boolean isCollected() {
		return collected;
	}

	/**
	 * アイテムを回収する
	 * <p>
	 * このメソッドはderivation classでオーバライドされるべきである
	 */	
	public void collect() {
		// The sound plays on every call, and collected is never reset to false once set.
		GameView.playSe(GameView.seSelectId);
		collected = true;
	}

	/**
	 * GameObjectクラスのdrawメソッドをオーバライド
	 * <p>
	 * 画像位置は個別のクラスで決める
	 * @param canvas キャンバス
	 * @param offsetX 水平方向のドリフト値
	 * @param offsetY 垂直方向のドリフト値
	 */
	@Override
	public void draw(Canvas canvas, float offsetX, float offsetY) {
		// プレイヤーとの距離を測定
		float distance = (float) Math.sqrt(((posX-width/2.0f-offsetX-GameView.screenWidth/2.0f)
							*(posX-width/2.0f-offsetX-GameView.screenWidth/2.0f)+
							(posY-height/2.0f-offsetY-GameView.screenHeight/2.0f)
							*(posY-height/2.0f-offsetY-GameView.screenHeight/2.0f)));
		// Same culling as Tile: skipped when the top-left corner is more than 294 pixels from the
		// screen centre.
		if(distance > 294){
			// 描画しない
			return;
		} else {
			// アイテム描画
			canvas.drawBitmap(GameView.treasure, posX-width/2.0f-offsetX,
					posY-height/2.0f-offsetY, paint);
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
