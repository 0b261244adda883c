// Stand-in for the ad network SDK's reward of a watched video.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
