/* Stand-in for Google Mobile Ads (see AdLoader): what a rewarded ad gives. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
