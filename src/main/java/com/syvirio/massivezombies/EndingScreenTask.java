/*
 * Shows the activity's banner when run; GameManager posts it while the game-over state is shown.
 */
package com.syvirio.massivezombies;

class EndingScreenTask implements Runnable {
	final GameManager manager;
	
    EndingScreenTask(GameManager instance) {
		manager = instance;
	}

	@Override
	public void run() {
    	MassiveZombiesMainActivity.showBanner();
    }
}
