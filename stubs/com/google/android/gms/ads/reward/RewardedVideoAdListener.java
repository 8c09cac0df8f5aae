// Stand-in for the ads library's RewardedVideoAdListener: rewarded video ad events.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    // Left application.
    void l();

    // Closed.
    void m();

    // Loaded.
    void n();

    // Opened.
    void o();

    // Started.
    void p();
}
