package com.syvirio.massivezombies;

/**
 * タイルタイプ
 *
 */
public enum TileType {
	GROUND_001,				// 地面種類1
	GROUND_002,				// 地面種類2
	GROUND_003,				// 地面種類3
	GROUND_004,				// 地面種類4
	WALL_001,				// 壁種類1
	WALL_002,				// 壁種類2
	WALL_003,				// 壁種類3
	WALL_004,				// 壁種類4
	/**
	 * Radar looks for this value to place the goal marker.
	 */
	GOAL_001,				// ゴール
}
