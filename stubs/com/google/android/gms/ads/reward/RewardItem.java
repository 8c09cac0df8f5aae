// Stand-in for the ads library's RewardItem: the reward's type a() and amount b().
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String a();

    int b();
}
