/*
 * Callbacks for social results: login, invite and like success flags, plus a challenge subtype.
 */
package com.core.social;

public interface SocialListener {
	public void onReceiveLoginResult(boolean success);
	public void onReceiveInviteResult(boolean success);
	public void onReceiveLikeResult(boolean success);
	public void onReceiveChallengeResult(int subtype);
}
