package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void unpaidStore() {
        // The store is static state shared by all tests. It is reset to no product and unpaid.
        IabHelper.setStoreForTest(null, false);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void timerOpensMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Not finished after 2 s but finished after 3 s: the splash timer fires between the two.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnSplashOpensMainActivityAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unpaidStoreLeavesAdsOn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The key must be written, not just defaulted. A default of true makes the false read
        // prove it was stored as false.
        assertTrue(preferences().contains("isAdsDisabled"));
        assertFalse(preferences().getBoolean("isAdsDisabled", true));
        assertFalse(preferences().getBoolean("isPurchase_premium", false));
    }

    @Test
    public void startStoresBundledBackgroundNamesAndPath() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("bg1,bg2,bg3,bg4", preferences().getString("backgroundNames", null));
        assertEquals("file:///android_asset/backgrounds/", preferences().getString("backgroundPath", null));
    }

    @Test
    public void storeDetailsOfPremiumAreCached() {
        // The store knows the product but does not pay, so its details are cached while it stays
        // unowned.
        IabHelper.setStoreForTest(new SkuDetails("premium", "inapp", "$1.99", "USD", 1990000, "Premium", "No ads, no watermark"), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("$1.99", preferences().getString("premium_price", null));
        assertEquals("USD", preferences().getString("premium_currencycode", null));
        assertEquals("Premium", preferences().getString("premium_title", null));
        assertEquals("No ads, no watermark", preferences().getString("premium_description", null));
        assertTrue(preferences().contains("isPurchase_premium"));
        // A default of true shows the key was stored as false.
        assertFalse(preferences().getBoolean("isPurchase_premium", true));
    }
}
