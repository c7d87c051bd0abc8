package com.alteren.square.desktop;

import com.alteren.square.services.AdmobRewardListener;
import com.alteren.square.services.AdmobServices;

/**
 * Stand-in for AdMob, which can't run on a desktop: every ad counts as loaded, showing one prints
 * what would be shown, and a reward ad is watched to its end at once.
 */
public class AdmobServicesStub implements AdmobServices {

  @Override
  public void showBannerAd(boolean show) {
    System.out.println(show ? "Banner ad shown" : "Banner ad hidden");
  }

  @Override
  public boolean isInterstitialAdLoaded() {
    return true;
  }

  @Override
  public boolean isRewardAdLoaded() {
    return true;
  }

  @Override
  public void showInterstitialAd() {
    System.out.println("Interstitial ad shown");
  }

  @Override
  public void showRewardAd(AdmobRewardListener listener) {
    System.out.println("Reward ad shown");
    listener.onReward();
    listener.onAdClosed();
  }
}
