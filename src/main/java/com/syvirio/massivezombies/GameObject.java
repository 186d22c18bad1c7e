package com.syvirio.massivezombies;

import android.graphics.Canvas;

/**
 * ゲームオブジェクト抽象クラス
 *
 */
abstract public class GameObject {
	public float posX;						// X座標
	public float posY;						// Y座標
	public GameManager level = null;		// ゲームオブジェクトを管理するクラス
	/**
	 * Type codes in use: 10, 20, 30 for tiles, 40, 62 for stage labels, 65 for the radar.
	 */
	public int type = 0;					// タイプ
	public float width = 0;					// 幅
	public float height = 0;				// 高さ
	public float hitWidth = 0;				// 当たり判定用の幅
	public float hitHeight = 0;				// 当たり判定用の高さ
	public Vec2 startPoint = null;			// 処理用頂点始点
	public Vec2 endPoint = null;			// 処理用頂点終点

	/**
	 * 描画メソッド
	 * <p>
	 * このメソッドはderivation classでoverrideされるべき
	 * @param canvas キャンバス
	 * @param offsetX 水平方向のドリフト値
	 * @param offsetY 垂直方向のドリフト値
	 */
	public void draw(Canvas canvas, float offsetX, float offsetY) {
	}

	/**
	 * 四角形がオブジェクトにオーバーラップしているかを判定するメソッド
	 * <p>
	 * このメソッドはderivation classでoverrideされるべき
	 * @param minX 判定する四角形の最小Xノード
	 * @param minY 判定する四角形の最小Yノード
	 * @param maxX 判定する四角形の最大Xノード
	 * @param maxY 判定する四角形の最大Yノード
	 * @return オーバーラップしていればtrue そうでなければfalse
	 */
	public boolean overlaps(float minX, float minY, float maxX, float maxY) {
		// The default reports an overlap for any rectangle, and every subclass here keeps that
		// result.
		return true;
	}

	/**
	 * 点がオブジェクトに存在するかを判定するメソッド
	 * <p>
	 * このメソッドはderivation classでoverrideされるべき
	 * @param x X座標
	 * @param y Y座標
	 * @return 存在していればtrue そうでなければfalse
	 */
	public boolean containsPoint(float x, float y) {
		// Likewise every point counts as inside unless a subclass overrides this.
		return true;
	}
}
