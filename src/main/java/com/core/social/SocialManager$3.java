/*
 * Posted by SocialManager.onDestroy; reads the manager's client when run and destroys it.
 */
package com.core.social;

public final class SocialManager$3 implements Runnable {
	final SocialManager manager;
	
	public SocialManager$3(SocialManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.client.onDestroy();
	}
}
