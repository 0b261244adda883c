/*
 * Shows a finished photo whose file path arrives in the launching intent, and offers sharing, a
 * way back home, a feedback panel and removal of the watermark. The decoded file fills `bitmap`,
 * while `withoutwatermark` is copied from PhotoEditor's static field. That watermark-free copy is
 * written back over the same path only in two cases: after a rewarded video pays out, or when a
 * "Remove_Watermark" broadcast arrives while the ads-disabled preference is set. The
 * "isAdsDisabled" key in the default preferences gates every ad: when it is false, onCreate loads
 * a rewarded video, a banner and an interstitial, and onPause, onResume and onDestroy forward to
 * the rewarded video. The billing helper is created in onCreate and receives every activity
 * result, while the feedback panel's state lives in a separate preferences file.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inhouse.adslibrary.Ads_init;
import com.inhouse.adslibrary.MoreAppAd;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvinia.photomixer.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Acts as the click handler for the feedback tabs and rating rows wired in onCreate, and as the
 * rewarded-video listener, which is attached only when ads are enabled.
 */
public class ShareActivity extends Activity implements RewardedVideoAdListener, View.OnClickListener
{
    Button share, remove_watermark, home;
    /**
     * `bitmap` holds whatever the preview shows: first the file at `path`, then after a successful
     * save the reloaded watermark-free file. `withoutwatermark` is the source that
     * save_without_watermark writes out.
     */
    Bitmap bitmap, withoutwatermark;

    SubsamplingScaleImageView image;
    /**
     * `path` names the single file that is displayed, shared and, on watermark removal,
     * overwritten in place.
     */
    String path, name, filename;
    /**
     * `prefs` and `editor` both point at the "MY_PREFS_NAME" file, which in this class stores only
     * the "feedBack" flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    LinearLayout lay_helpFeedback, lay_instructions;
    /**
     * Request code shared by the store intent and the email intent. onActivityResult hides the
     * feedback panel whenever a result with this code returns, whatever the result code.
     */
    private static final int OPEN_HELP_ACTIVITY = 2299;
    boolean showDialogOnResume = false;

    AdView mAdView;
    /**
     * Created only when ads are enabled, so every call on it elsewhere sits behind the same
     * "isAdsDisabled" check or inside a listener callback that exists only once it was created.
     */
    private RewardedVideoAd mRewardedVideoAd;
    InterstitialAd mInterstitialAd;

    /**
     * Both are the default shared preferences. `remove_ad_pref` is read for "isAdsDisabled", and
     * `pref` for the first-run flag "ft" and the "dont" opt-out.
     */
    SharedPreferences pref, remove_ad_pref;
    TextView path_text, headertext;
    Typeface ttf;
    /**
     * Indexes 0, 1 and 2 mean bad, good and excellent in all three arrays. onClick relies on this
     * order when it swaps the icon drawables.
     */
    View[] ImageArr = new View[3];
    RelativeLayout[] LayArr = new RelativeLayout[3];
    TextView[] TextArr = new TextView[3];
    static boolean show_dialog;
    /**
     * Written by the save worker thread and read later in the progress dialog's dismiss listener
     * on the main thread.
     */
    boolean saved = false;
    MyBilling myBilling;

    RelativeLayout rl_wm, rel;

    MoreAppAd moreAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        mAdView = (AdView) findViewById(R.id.adView);
        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The rewarded video, the banner and the interstitial are all requested only while ads are
        // not disabled.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            requestNewInterstitial();

            // With no connected network the banner is hidden right after its load was requested.
            if (!isNetworkAvailable()) {
                mAdView.setVisibility(View.GONE);
            }
        }

        moreAppAd = (MoreAppAd) findViewById(R.id.moreAppAds);
        // Uses already fetched more-apps data when Ads_init reports it loaded; otherwise it
        // requests the data for this package and then loads it.
        if (Ads_init.isMoreAppsLoaded()) {
            moreAppAd.load(getResources().getString(R.string.dev_name));
        } else {
            moreAppAd.requestandload(getPackageName(), getResources().getString(R.string.dev_name));
        }
        moreAppAd.otherapps.setBackgroundResource(R.drawable.header_shadow_background);
        // Sets the header strip to 30 dp, converted to pixels by dpToPx.
        moreAppAd.otherapps.getLayoutParams().height = dpToPx(30);

        // Registered here and unregistered in onDestroy. The receiver saves the clean image only
        // if ads are already disabled when the broadcast arrives.
        registerReceiver(removewatermark_update, new IntentFilter("Remove_Watermark"));
        rel = (RelativeLayout) findViewById(R.id.rel);
        rl_wm = (RelativeLayout) findViewById(R.id.rl_wm);
        image = (SubsamplingScaleImageView) findViewById(R.id.image);
        path_text = (TextView) findViewById(R.id.path_text);
        path_text.setVisibility(View.GONE);
        home = (Button) findViewById(R.id.home);
        share = (Button) findViewById(R.id.share);
        remove_watermark = (Button) findViewById(R.id.remove_watermark);
        headertext = (TextView) findViewById(R.id.headertext);

        ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headertext.setTypeface(ttf);
        path_text.setTypeface(ttf, Typeface.BOLD);
        share.setTypeface(ttf, Typeface.BOLD);
        remove_watermark.setTypeface(ttf, Typeface.BOLD);
        moreAppAd.otherapps.setTypeface(ttf, Typeface.BOLD);
        moreAppAd.settypeface(ttf, 1);

        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_bad).setOnClickListener(this);
        findViewById(R.id.lay_excellent).setOnClickListener(this);
        findViewById(R.id.lay_good_Hide).setOnClickListener(this);
        findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
        findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);

        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);

        TextArr[0] = (TextView) findViewById(R.id.txt_b);
        TextArr[1] = (TextView) findViewById(R.id.txt_g);
        TextArr[2] = (TextView) findViewById(R.id.txt_e);

        LayArr[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        LayArr[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        LayArr[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);

        lay_helpFeedback = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        lay_instructions = (LinearLayout) findViewById(R.id.lay_instructions);

        // Once any feedback tab has been used, "feedBack" stays true. Later openings then show the
        // more-apps area in place of the feedback panel.
        if (prefs.getBoolean("feedBack", false)) {
            lay_helpFeedback.setVisibility(View.GONE);
            findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);
        } else {
            lay_helpFeedback.setVisibility(View.VISIBLE);
            findViewById(R.id.moreApprel).setVisibility(View.GONE);

        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(ttf);

        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt1)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt3)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt6)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt9)).setTypeface(ttf, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(ttf, Typeface.BOLD);

        // Any failure here, including Errors such as running out of memory, shows a toast and
        // finishes the activity.
        try {
            Intent i = getIntent();
            path = i.getStringExtra("path");
            name = i.getStringExtra("name");

            bitmap = BitmapFactory.decodeFile(path);

            // decodeFile returns null rather than throwing for a missing or unreadable file, so
            // null is turned into an exception to reach the same catch.
            if (bitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }
            image.setImage(ImageSource.bitmap(bitmap));
            withoutwatermark = PhotoEditor.withoutwatermark;
        } catch (Exception | Error e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate. The remaining setup below still runs before the
            // activity closes.
            finish();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The billing helper is bound to this activity here. Its onActivityResult and onDestroy
        // are called from the matching lifecycle methods further down.
        myBilling = new MyBilling(ShareActivity.this);
        myBilling.onCreate();


        // With ads disabled the watermark overlay is hidden, so the image appears without the
        // removal prompt.
        if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            rl_wm.setVisibility(View.GONE);
        }

        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            // First-run trace: "ft" defaults to true, so on the first opening it is set false and
            // no dialog appears. On each later opening the removal dialog appears unless "dont"
            // was checked in it.
            if (pref.getBoolean("ft", true)) {
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("ft", false);
                ed.commit();
            } else if (!pref.getBoolean("dont", false)) {
                remove_watermark_dialog();
            }
        }

        // Starts MainActivity with CLEAR_TOP and SINGLE_TOP, so an existing instance is brought
        // forward and the activities above it are removed. It then tries to show an ad and
        // finishes this screen.
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                    // Fallback order: the loaded interstitial first, then the in-house
                    // interstitial. If neither is ready, a new Ads_init is built with the same
                    // arguments and nothing is shown this time.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }  else if (Ads_init.isLoaded()) {
                        Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    }else{
                        new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                    }
                }
                finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog cannot be cancelled. The worker thread dismisses it, and
                // that dismissal fires the ad listener attached below.
                final ProgressDialog dialog = ProgressDialog.show(ShareActivity.this, "", getString(R.string.plzwait), true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // A plain file path parses to a Uri without a scheme, so getPath gives
                            // back the same path string for the File.
                            Uri URI = Uri.parse(path);
                            Intent extShare = new Intent(Intent.ACTION_SEND);
                            File file = new File(URI.getPath());
                            extShare.setType("image/*");
                            extShare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            String strShareMessage = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name);
                            strShareMessage += ". " + getResources().getString(R.string.sharetext1);
                            extShare.putExtra(Intent.EXTRA_TEXT, strShareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            // The authority is the package name plus ".provider" and must match
                            // the FileProvider declared for this app, or getUriForFile throws and
                            // the share is skipped.
                            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                            // Each app able to handle this image send intent is granted read and
                            // write access to the content Uri before the chooser opens, so
                            // whichever one the user picks can open the file.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(extShare, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            extShare.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(extShare, getString(R.string.shareusing)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the chooser starts or after an exception is printed, so the
                        // wait dialog closes on both paths.
                        dialog.dismiss();
                    }
                }).start();

                // Uses the same ad fallback as the home button, but shows the ad when the wait
                // dialog closes.
                dialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    } else if (Ads_init.isLoaded()) {
                                        Ads_init.showInterstitialAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                    } else {
                                        new Ads_init(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                                    }
                                }
                            }
                        });
            }
        });

        remove_watermark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove_watermark_dialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The lay_Tab* cases record that feedback was given and leave the app for email or the
        // store page. The rating rows and their _Hide twins only change which rating is
        // highlighted.
        switch (v.getId()) {
            // Bad and good ratings both lead to an email. Only excellent opens the store page.
            case R.id.lay_TabBad: {
                editor.putBoolean("feedBack", true);
                editor.commit();
                sendEmail();
            }
            break;
            case R.id.lay_TabExcelent: {
                editor.putBoolean("feedBack", true);
                editor.commit();
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Opened for a result so that onActivityResult, keyed on OPEN_HELP_ACTIVITY, can
                // hide the feedback panel when the user returns.
                startActivityForResult(i, OPEN_HELP_ACTIVITY);
            }
            break;
            case R.id.lay_TabGood: {
                editor.putBoolean("feedBack", true);
                editor.commit();
                sendEmail();
            }
            break;
            // Selecting a rating hides the instructions and swaps the chosen icon to its "_2"
            // drawable. Its label turns green and only its matching usage layout is shown.
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent_2);
                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);
                break;
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);
                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);
                break;
        }
    }

    private void sendEmail() {
        // Builds a mailto URI with an empty cc. The subject and body are each percent-encoded by
        // Uri.encode so spaces and symbols survive parsing.
        String my = "mailto:feedback@mail.example?cc=" + ""
                + "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V2.8 32") + "&body=" + Uri.encode(getResources().getString(R.string.email_msg));
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(my));
        try {
            // When no app handles the mailto intent, the exception is caught and a toast is shown.
            // In that case onActivityResult never runs, so the panel stays visible.
            startActivityForResult(emailIntent, OPEN_HELP_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void setTextSelected(int id) {
        // The label whose id matches turns green and every other label turns white. An id matching
        // none of them leaves all three white.
        for (int i = 0; i < TextArr.length; i++) {
            if (TextArr[i].getId() == id) {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                TextArr[i].setTextColor(ContextCompat.getColor(this, R.color.color_white));
            }
        }
    }

    public void setLayoutSelected(int id) {
        // Works the same way for the usage layouts: only the match stays visible, and an id
        // matching none of them hides all three.
        for (int i = 0; i < LayArr.length; i++) {
            if (LayArr[i].getId() == id) {
                LayArr[i].setVisibility(View.VISIBLE);
            } else {
                LayArr[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a full-screen dialog with two panels. The purchase panel `ll_buy` starts visible and
     * the video panel `ll_coin` hidden, and the "usecoin" button swaps them along with the
     * headline texts.
     */
    public void remove_watermark_dialog() {
        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.remove_watermark_dialog);

        final LinearLayout ll_buy = (LinearLayout) dialog.findViewById(R.id.ll_buy);
        ll_buy.setVisibility(View.VISIBLE);
        final LinearLayout ll_coin = (LinearLayout) dialog.findViewById(R.id.ll_coin);
        ll_coin.setVisibility(View.GONE);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
        // The preview shows the current `bitmap`, which still carries the watermark until a save
        // replaces it.
        imageView.setImageBitmap(bitmap);

        TextView headertext = ((TextView) dialog.findViewById(R.id.headertext));
        headertext.setTypeface(ttf);

        TextView saveremovewatermarkmsg = ((TextView) dialog.findViewById(R.id.remove_watermark_msg));
        saveremovewatermarkmsg.setTypeface(ttf);

        final TextView enjoypremium = ((TextView) dialog.findViewById(R.id.enjoypremium));
        final TextView enjoypremium1 = ((TextView) dialog.findViewById(R.id.enjoypremium1));
        final TextView enjoypremium2 = ((TextView) dialog.findViewById(R.id.enjoypremium2));

        enjoypremium.setTypeface(ttf);
        enjoypremium1.setTypeface(ttf);
        enjoypremium2.setTypeface(ttf);

        enjoypremium.setVisibility(View.VISIBLE);

        final CheckBox dont = ((CheckBox) dialog.findViewById(R.id.dont));
        dont.setTypeface(ttf);
        // The checkbox mirrors "dont" and commits each change at once. That value decides whether
        // onCreate opens this dialog on the next visit.
        dont.setChecked(pref.getBoolean("dont", false));
        dont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putBoolean("dont", true);
                    ed.commit();
                } else {
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putBoolean("dont", false);
                    ed.commit();
                }
            }
        });

        final Button close = (Button) dialog.findViewById(R.id.no_thanks);
        close.setTypeface(ttf, Typeface.BOLD);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Button buy = (Button) dialog.findViewById(R.id.buy);
        buy.setTypeface(ttf, Typeface.BOLD);
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow and closes the dialog. The image itself is rewritten
                // only by the receiver or the reward callback, not here.
                myBilling.purchaseRemoveAds();
                dialog.dismiss();
            }
        });


        Button usecoin = (Button) dialog.findViewById(R.id.usecoin);
        usecoin.setTypeface(ttf, Typeface.BOLD);
        usecoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_buy.setVisibility(View.GONE);
                ll_coin.setVisibility(View.VISIBLE);
                enjoypremium.setVisibility(View.GONE);
                enjoypremium2.setVisibility(View.GONE);
                enjoypremium1.setVisibility(View.VISIBLE);

            }
        });

        Button remove = (Button) dialog.findViewById(R.id.remove);
        remove.setTypeface(ttf, Typeface.BOLD);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With ads disabled, this button only closes the dialog. When a rewarded video is
                // loaded it plays, and onRewarded later saves the clean image; otherwise a
                // connection dialog offers to load it again.
                if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        // This inner dialog shadows the outer one within the else branch. Its OK
                        // button requests a new video and closes only itself.
                        final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.interner_connection_dialog);

                        ((TextView) dialog.findViewById(R.id.heater)).setTypeface(ttf);
                        ((TextView) dialog.findViewById(R.id.txt_free)).setTypeface(ttf);

                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                        btn_ok.setTypeface(ttf);
                        btn_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadRewardedVideoAd();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
                // Refers to the outer dialog, which closes in every case, including right after
                // the connection dialog opens.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Overwrites the file at `path` with `withoutwatermark` as a PNG on a worker thread. When the
     * progress dialog closes, it reports the result and, on success, registers the file with the
     * media store, reloads the preview and hides the overlay.
     */
    public void save_without_watermark() {

        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.save_image_), true);
        dialog.setCancelable(false);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // A missing file is created first so the stream below can open it.
                    File file = new File(path);
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // After the process is recreated the watermark-free copy is gone; the
                        // file is then left as it is, before opening it would empty it.
                        if (withoutwatermark == null) {
                            throw new NullPointerException("No image without the watermark");
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            // `saved` takes compress's return value. PNG is lossless, so the
                            // quality argument of 100 has no effect.
                            saved = withoutwatermark.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // Keeps the progress dialog up about one second after writing finishes.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        thread.start();

        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On success the toast names the overwritten path. On failure a generic
                        // save-error toast is shown and the preview is left unchanged.
                        if (saved) {
                            try {
                                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + path, Toast.LENGTH_SHORT)
                                        .show();

                                addImageGallery(new File(path));
                                // Decoding the file again makes the preview show exactly what was
                                // written to disk.
                                bitmap = BitmapFactory.decodeFile(path);
                                image.setImage(ImageSource.bitmap(bitmap));
                                rl_wm.setVisibility(View.GONE);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.error1) + " " + getString(R.string.save_image_), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    /**
     * Worked example: with an xdpi of 320 the factor is 320 / 160 = 2, so 30 dp becomes 60 px. The
     * result comes from the horizontal physical dpi, not the density bucket.
     */
    public int dpToPx(int dp) {
        float px = (dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return Math.round(px);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns false when there is no active network at all, or when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reacts only if ads are disabled when the broadcast arrives; otherwise the broadcast is
     * ignored.
     */
    private BroadcastReceiver removewatermark_update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
                save_without_watermark();
            }
        }
    };

    /**
     * Inserts a media store row holding the file's absolute path and a PNG MIME type, so gallery
     * apps can list the saved image.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    protected void onDestroy() {
        // Destroys the rewarded video only when it was created, before the superclass teardown.
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();

        // Billing teardown errors are printed rather than thrown, so unregistering the receiver
        // below still runs.
        try {
            myBilling.onDestroy();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            unregisterReceiver(removewatermark_update);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the billing helper first, before the help request code is checked.
        myBilling.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_HELP_ACTIVITY) {
            lay_helpFeedback.setVisibility(View.GONE);
            findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();

        // A one-shot flag: the dialog opens once on resume and the flag is cleared.
        if (showDialogOnResume) {
            remove_watermark_dialog();
            showDialogOnResume = false;
        }
        // Checked again on each resume, so a purchase finished while the user was away hides the
        // banner on return.
        if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next video as soon as one closes, so a later tap on "remove" can find it
        // loaded.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is the only path from a watched video to writing the watermark-free file.
        save_without_watermark();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Uses the ad unit id stored in string resources, with a fresh default request each time.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.video_ad_unit_id),
                new AdRequest.Builder().build());
    }
}
