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
	 * タイトル・ゲームオーバー画面の演出で1フレーム分動かすメソッド
	 * <p>
	 * このメソッドはderivation classでoverrideされるべき
	 * @param left 動き回る範囲の左端
	 * @param top 動き回る範囲の上端
	 * @param width 動き回る範囲の幅
	 * @param height 動き回る範囲の高さ
	 * @return 常にtrue
	 */
	public boolean updateDemo(float left, float top, float width, float height) {
		return true;
	}

	/**
	 * プレイ中に1フレーム分更新するメソッド
	 * <p>
	 * このメソッドはderivation classでoverrideされるべき
	 * @param offsetX 水平方向のドリフト値
	 * @param offsetY 垂直方向のドリフト値
	 * @return 残すならtrue 取り除くならfalse
	 */
	public boolean update(float offsetX, float offsetY) {
		return true;
	}
}
