/*
 * Hides the activity's banner when run; the stored manager reference is never read.
 */
package com.syvirio.massivezombies;

class DefaultScreenTask implements Runnable {
	final GameManager manager;
	
    DefaultScreenTask(GameManager instance) {
		manager = instance;
	}

	@Override
	public void run() {
    	MassiveZombiesMainActivity.hideBanner();
    }
}
