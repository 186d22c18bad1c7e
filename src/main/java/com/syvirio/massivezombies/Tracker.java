package com.syvirio.massivezombies;

/**
 * Selects which configuration getTracker builds. ECOMMERCE_TRACKER uses its default branch.
 */
public enum Tracker {
  APP_TRACKER, // トラッカーの用途によって、いずれかのオプションを選択
  GLOBAL_TRACKER, // トラッカーの用途によって、いずれかのオプションを選択
  ECOMMERCE_TRACKER
}
