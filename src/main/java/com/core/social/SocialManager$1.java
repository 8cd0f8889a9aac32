/*
 * Posted by SocialManager.onPause; reads the manager's client when run and pauses it.
 */
package com.core.social;

public final class SocialManager$1 implements Runnable {
	final SocialManager manager;
	
	public SocialManager$1(SocialManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.client.onPause();
	}
}
