/*
 * Represents one 32-pixel map cell of a given TileType, with type code 30, which Radar checks
 * together with GOAL_001 to find the goal. draw picks the bitmap for the tile type and centres it
 * on posX/posY. It skips tiles more than 294 pixels from the screen centre. isWall reports whether
 * the tile is one of the four wall kinds. update and updateDemo always return true, so a tile is
 * never dropped.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * タイルクラス
 *
 */
public class Tile extends GameObject {
	protected Paint paint = new Paint();	// ペイント
	public boolean skipDraw = false;		// スキップ描画があるか
	public TileType tileType;				// タイルタイプ

	/**
	 * コンストラクタ
	 * @param type 	タイルの種類
	 * @param x 	タイルのworldXにおける位置
	 * @param y 	タイルのworldYにおける位置
	 */
	public Tile(TileType type, float x, float y) {
		this.type = 30;
		this.tileType = type;
		this.width = 32;
		this.height = 32;
		this.hitWidth = 32;
		this.hitHeight = 32;
		this.posX = x;
		this.posY = y;
		this.paint.setFilterBitmap(true);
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
		// skipDraw hides the tile for exactly one draw call, because draw clears it straight away;
		// a caller must set it again each frame to keep the tile hidden.
		if(skipDraw){
			this.skipDraw = false;
		} else {
			// プレイヤーとの距離を測定 半径294以内
			float distance = (float) Math.sqrt(((posX-width/2.0f-offsetX-GameView.screenWidth/2.0f)
					*(posX-width/2.0f-offsetX-GameView.screenWidth/2.0f)+
					(posY-height/2.0f-offsetY-GameView.screenHeight/2.0f)
					*(posY-height/2.0f-offsetY-GameView.screenHeight/2.0f)));
			// The distance runs from the tile's drawn top-left corner, not its centre, to the
			// screen centre; e.g. posX 48 with offsetX 0 puts the bitmap's left edge at 32.
			if(distance > 294){
				// 描画しない
				return;
			} else {
				// タイル描画
				switch(tileType) {
					case GROUND_001:
						canvas.drawBitmap(GameView.ground1, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case GROUND_002:
						canvas.drawBitmap(GameView.ground2, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case GROUND_003:
						canvas.drawBitmap(GameView.ground3, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case GROUND_004:
						canvas.drawBitmap(GameView.ground4, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case WALL_001:
						canvas.drawBitmap(GameView.wall1, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case WALL_002:
						canvas.drawBitmap(GameView.wall2, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case WALL_003:
						canvas.drawBitmap(GameView.wall3, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case WALL_004:
						canvas.drawBitmap(GameView.wall4, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
					case GOAL_001:
						canvas.drawBitmap(GameView.goal, posX-width/2.0f-offsetX, posY-height/2.0f-offsetY, paint); break;
				}
			}
		}
	}

	/**
	 * タイルの種類を判定
	 * @return 壁ならtrue そうでなければfalse
	 */
	public boolean isWall() {
		// Ground and goal tiles fall through to default, so they are not walls.
		switch(tileType){
			case WALL_001:
			case WALL_002:
			case WALL_003:
			case WALL_004:
				return true;
			default:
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
