package com.syvirio.massivezombies;

/**
 * Only NORMAL and CHASE have branches in Enemy.update, so an enemy in TEST never moves.
 */
public enum MoveState {
  NORMAL,
  CHASE,
  TEST
}
