/*
 * Receives a rewarded ad's outcomes: reward earned and ad closed.
 */
package com.alteren.square.services;

public interface AdmobRewardListener {

	public void onReward();
	public void onAdClosed();

}
