package com.syvirio.massivezombies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.LinkedList;

/**
 * レーダークラス
 *
 */
public class Radar extends GameObject {
	private Paint paint;						// ペイント
	private Bitmap radarBitmap;					// レーダーのビットマップ
	private GameObject player;					// プレイヤー
	private LinkedList<GameObject> items;		// アイテム
	private LinkedList<GameObject> enemies;		// 敵
	private GameObject goal;					// ゴール
	private final int radarSize = 64;			// レーダーサイズ
	private final int blinkPeriod = 5;			// 点滅周期
	private int blinkCounter = 0;				// 点滅カウンタ
	private boolean blinkOn = true;				// 点滅がONかどうか

	/**
	 * コンストラクタ
	 * @param level GameManagerクラスのオブジェクト
	 */
	@SuppressWarnings("unchecked")
	public Radar(GameManager level) {
		paint = new Paint();
		// Type code 65. The constructor sorts the other objects by the type codes 10, 20, 30 and
		// 40.
		type = 65;
		this.level = level;

		// ペイントの設定
		paint.setFilterBitmap(true);
		// Alpha 150 out of 255 draws the whole radar partly see-through.
		paint.setAlpha(150);

		// 敵とアイテムを抽出
		items = new LinkedList<GameObject>();
		enemies = new LinkedList<GameObject>();
		// Captures only the objects in the drawables list at construction; afterwards only
		// removeItem changes these lists. If several goal tiles or type-10 objects exist, the
		// last one in list order wins.
		for(GameObject temp : (LinkedList<GameObject>) level.getDrawables()){
			switch(temp.type){
				case 30:
					if(((Tile)temp).tileType == TileType.GOAL_001) goal = temp;
					break;
				case 20:
					enemies.add(temp);
					break;
				case 10:
					player = temp;
					break;
				case 40:
					items.add(temp);
					break;
			}
		}
	}

	/**
	 * アイテムリストからアイテムを削除
	 * @param item アイテム
	 */
	public void removeItem(GameObject item) {
		// Removing an object not in the list leaves the list unchanged.
		items.remove(item);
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
		// Rebuilds the radar each frame from a fresh mutable copy of GameView.radar, so dots from
		// earlier frames never build up. The radar is drawn with its left edge at 352 - 64 = 288
		// plus offsetX. Any exception, such as setPixel outside the bitmap, skips the rest of the
		// frame, including the blink update, and is only logged.
		try {
			// レーダービットマップ作成
			radarBitmap = GameView.radar.copy(GameView.radar.getConfig(), true);
			
			// レーダー上にアイテムを描画
			for(GameObject temp : items){
				// アイテム座標取得
				int dotX = (int)temp.posX/32;
				// The cast applies before the division, so this is integer division at one radar
				// pixel per 32 world units. For example, posX 100.7 becomes 100 / 32 = 3.
				int dotY = (int)temp.posY/32;

				// ドットを打つ
				radarBitmap.setPixel(dotX, dotY, Color.GREEN);

				// 点を中心にdot操作
				if(dotX-1 >= 0 && dotY-1 >= 0)
					radarBitmap.setPixel(dotX-1, dotY-1, Color.GREEN);
				// Items and the goal get a diagonal cross; enemies and the player get a plus
				// shape.
				if(dotX-1 >= 0 && dotY+1 < radarBitmap.getHeight())
					radarBitmap.setPixel(dotX-1, dotY+1, Color.GREEN);
				if(dotX+1 < radarBitmap.getWidth() && dotY-1 >= 0)
					radarBitmap.setPixel(dotX+1, dotY-1, Color.GREEN);
				if(dotX+1 < radarBitmap.getWidth() && dotY+1 < radarBitmap.getHeight())
					radarBitmap.setPixel(dotX+1, dotY+1, Color.GREEN);
			}

			// レーダー上にゴールを描画
			int goalX = (int)goal.posX/32;
			int goalY = (int)goal.posY/32;

			// ドットを打つ
			radarBitmap.setPixel(goalX, goalY, Color.BLUE);

			// 点を中心にdot操作
			if(goalX-1 >= 0 && goalY-1 >= 0)
				radarBitmap.setPixel(goalX-1, goalY-1, Color.BLUE);
			if(goalX-1 >= 0 && goalY+1 < radarBitmap.getHeight())
				radarBitmap.setPixel(goalX-1, goalY+1, Color.BLUE);
			if(goalX+1 < radarBitmap.getWidth() && goalY-1 >= 0)
				radarBitmap.setPixel(goalX+1, goalY-1, Color.BLUE);
			if(goalX+1 < radarBitmap.getWidth() && goalY+1 < radarBitmap.getHeight())
				radarBitmap.setPixel(goalX+1, goalY+1, Color.BLUE);

			// 点滅がONの時
			if(blinkOn){
				// レーダー上に敵を描画
				for(GameObject temp : enemies){
					// 敵座標取得
					int dotX = (int)temp.posX/32;
					int dotY = (int)temp.posY/32;

					// 範囲内かどうか判定
					if(dotX >= 0 && dotY >= 0 && dotX < radarBitmap.getWidth() && dotY < radarBitmap.getHeight()){

						// ドットを打つ
						radarBitmap.setPixel(dotX, dotY, Color.WHITE);

						// 点を中心にdot操作
						if(dotY+1 < radarBitmap.getHeight())
							radarBitmap.setPixel(dotX, dotY+1, Color.WHITE);
						if(dotY-1 >= 0)
							radarBitmap.setPixel(dotX, dotY-1, Color.WHITE);
						if(dotX+1 < radarBitmap.getWidth())
							radarBitmap.setPixel(dotX+1, dotY, Color.WHITE);
						if(dotX-1 >= 0)
							radarBitmap.setPixel(dotX-1, dotY, Color.WHITE);
					}
				}

				// プレイヤー座標取得
				int playerX = (int)player.posX/32;
				// The player marker is drawn after the enemies so it stays on top, and it blinks
				// together with them.
				int playerY = (int)player.posY/32;

				// ドットを打つ
				radarBitmap.setPixel(playerX, playerY, Color.RED);

				// 点を中心にdot操作
				if(playerY+1 < radarBitmap.getHeight())
					radarBitmap.setPixel(playerX, playerY+1, Color.RED);
				if(playerY-1 >= 0)
					radarBitmap.setPixel(playerX, playerY-1, Color.RED);
				if(playerX+1 < radarBitmap.getWidth())
					radarBitmap.setPixel(playerX+1, playerY, Color.RED);
				if(playerX-1 >= 0)
					radarBitmap.setPixel(playerX-1, playerY, Color.RED);
			}

			// レーダー描画
			canvas.drawBitmap(radarBitmap, 352.0f+offsetX-radarSize, offsetY, paint);

			// Each phase lasts six draws: on the sixth call the counter reaches 6, resets to 0 and
			// flips blinkOn.
			if(++blinkCounter > blinkPeriod){
				blinkCounter = 0;
				blinkOn = !blinkOn;
			}
		} catch(Exception e) {
			Log.d("sample", "ERR:Radar.onDraw()", e);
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
