package com.syvirio.massivezombies;

/**
 * 二次元のベクトルクラス
 *
 */
public class Vec2 {
	public float pointX;	// X要素
	public float pointY;	// Y要素

	/**
	 * コンストラクタ
	 */
	public Vec2() {
		// The no-argument form gives the zero vector.
		this.pointX = 0.0f;
		this.pointY = 0.0f;
	}
	
	/**
	 * コンストラクタ
	 * @param x X要素
	 * @param y Y要素
	 */
	public Vec2(float x, float y) {
		this.pointX = x;
		this.pointY = y;
	}
}
