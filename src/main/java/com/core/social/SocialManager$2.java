/*
 * Posted by SocialManager.onStop; reads the manager's client when run and stops it.
 */
package com.core.social;

public final class SocialManager$2 implements Runnable {
	final SocialManager manager;
	
	public SocialManager$2(SocialManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.client.onStop();
	}
}
