// Stand-in for the maker's house-ads service, which is not reachable here: nothing ever loads.
package com.inhouse.adslibrary;

import android.content.Context;

public class Ads_init {

    public Ads_init(Context context, String packageName, String devName) {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static boolean isMoreAppsLoaded() {
        return false;
    }

    public static void showInterstitialAd(Context context, String packageName, String devName) {
    }
}
