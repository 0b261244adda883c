package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.IabResult;
import com.dorvinia.photomixer.util.Inventory;
import com.dorvinia.photomixer.util.Purchase;

/**
 * Splash screen that opens MainActivity after three seconds, or sooner if tapped. Meanwhile it
 * refreshes the "isAdsDisabled" preference from the billing inventory.
 */
public class SplashActivity extends Activity
{

    static final String SKU_REMOVE_ADS = "premium";
    IabHelper mHelper;
    ImageView splash;
    CountDownTimer countDownTimer;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    String payload = "ANY_PAYLOAD_STRING";
    SharedPreferences preferences;
    BackgroundsData backgroundData;

    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        backgroundData= new BackgroundsData();
        backgroundData.onCreate(SplashActivity.this, getApplicationContext());

        mHelper = new IabHelper(SplashActivity.this, base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);



        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff that we already own.
                try {
                    // Only ownership of SKU_REMOVE_ADS is read from the result; prices and titles
                    // are not needed here.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        // On Click event Method
        splash = (ImageView) findViewById(R.id.splash);
        // Runs for 3000 ms and ticks every 1000 ms, but nothing happens on a tick. onFinish fires
        // once when the time runs out.
        countDownTimer = new CountDownTimer(3000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // Open the main screen once the timer runs out.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                finish();
            }

        };
        countDownTimer.start();

        splash.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              // The timer is cancelled first so that its onFinish cannot start a second
              // MainActivity.
              countDownTimer.cancel();

              startActivity(new Intent(SplashActivity.this,MainActivity.class));
              finish();
            }
        });

    }

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }
            Purchase premiumPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
            // False is stored when there is no purchase for SKU_REMOVE_ADS, so a true value from
            // an earlier run is cleared.
            Boolean isAdsDisabled = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.e("isAdsDisabled", "" + isAdsDisabled);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAdsDisabled", isAdsDisabled);
            editor.commit();
        }
    };

    /** Accepts every purchase; the developer payload is read but not checked. */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Stops the timer so that MainActivity is not opened after the user has backed out of the
        // splash screen.
        countDownTimer.cancel();
    }



}
