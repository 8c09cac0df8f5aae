// Stand-in for the ads library's RewardItem: the reward's type and amount.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
