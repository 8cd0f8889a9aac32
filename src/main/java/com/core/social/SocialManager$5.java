/*
 * Posted by SocialManager.share; keeps the text and URL and passes them to the client's share,
 * reading the client only when run.
 */
package com.core.social;

public final class SocialManager$5 implements Runnable {
	final SocialManager manager;
	final String text, url;
	
	public SocialManager$5(SocialManager manager, String text, String url) {
		this.manager = manager;
		this.text = text;
		this.url = url;
	}

	@Override
	public final void run() {
		manager.client.share(text, url);
	}
}
