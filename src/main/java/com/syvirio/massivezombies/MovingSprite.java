/*
 * Base for moving sprites. It holds movement, facing and animation state, draws the bitmap that
 * matches its direction and frame, and keeps the level grid in step whenever its position is set.
 * Movement with collision checks and movement without them are both handed to MoveHelper, with the
 * GameManager passed through.
 */
package com.syvirio.massivezombies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

//動くスプライトオブジェクトのベースクラス
public abstract class MovingSprite extends GameObject{
	public Paint paint;
	public float speed;
	public Vec2 targetPos = null;
	public Vec2 detourPos = null;
	/**
	 * direction takes 2, 4, 6 or 8 and animFrame takes 1 or 2. Any other value makes drawSprite
	 * draw nothing.
	 */
	public int direction = 2;
	public int tick = 0;
	public int animFrame = 1;
	public boolean dead = false;
	public int life;
	
	//向き(2,4,6,8)とアニメーションフレームに応じた画像を描画する
	public void drawSprite(Canvas canvas, float offsetX, float offsetY, Bitmap dir2Frame1, Bitmap dir2Frame2, Bitmap dir4Frame1, Bitmap dir4Frame2, Bitmap dir6Frame1, Bitmap dir6Frame2, Bitmap dir8Frame1, Bitmap dir8Frame2){
		// posX/posY is the sprite's center, and the offset is subtracted from it. For example,
		// posX 100, width 32 and offsetX 40 put the left edge at 100 - 16 - 40 = 44.
		switch(direction){
		case 2:
			switch(animFrame){
			case 1:
				canvas.drawBitmap(dir2Frame1, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			case 2:
				canvas.drawBitmap(dir2Frame2, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			}
			break;
		case 4:
			switch(animFrame){
			case 1:
				canvas.drawBitmap(dir4Frame1, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			case 2:
				canvas.drawBitmap(dir4Frame2, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			}
			break;
		case 6:
			switch(animFrame){
			case 1:
				canvas.drawBitmap(dir6Frame1, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			case 2:
				canvas.drawBitmap(dir6Frame2, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			}
			break;
		case 8:
			switch(animFrame){
			case 1:
				canvas.drawBitmap(dir8Frame1, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			case 2:
				canvas.drawBitmap(dir8Frame2, this.posX - width / 2.0f - offsetX, this.posY - height / 2.0f - offsetY, paint);
				break;
			}
			break;
		}
	}
	
	//座標をセットする
	public void setPosition(Vec2 pos){
		// The grid cell is left while posX/posY still hold the old position, and entered with the
		// new one. Keep this order.
		level.removeFromGrid(this);
		this.posX = pos.pointX;
		this.posY = pos.pointY;
		level.addToGrid(this);
	}

	//障害物との当たりチェックを行う	
	public boolean checkHit(GameManager gm){
		// Returns MoveHelper.moveSprite's result unchanged.
		return MoveHelper.moveSprite(this, gm);
	}

	//当たりチェックなしで目標座標へ移動する	
	public boolean demoMove(GameManager gm){
		return MoveHelper.demoMove(this, gm);
	}

}
