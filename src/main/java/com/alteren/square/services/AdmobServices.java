/*
 * Ad hooks for banner, interstitial and rewarded ads; rewarded results go to an
 * AdmobRewardListener.
 */
package com.alteren.square.services;

public interface AdmobServices {

	public void showBannerAd(boolean show);
	public boolean isInterstitialAdLoaded();
	public boolean isRewardAdLoaded();
	public void showInterstitialAd();
	public void showRewardAd(AdmobRewardListener listener);

}
