/*
 * Adjusts the contrast, brightness, saturation and sharpness of the static PhotoEditor.edBitmap
 * with four seek bars, then writes the GPU-rendered result back to that same field when done is
 * pressed. onCreate shows the bitmap in a GPUImageView and also in a hidden ImageView that the
 * compare button reveals as the unfiltered original. Whenever any bar moves, a new group of four
 * filters is built from the positions of all four bars and set on the GPU view. Ads load only
 * while the default SharedPreferences flag isAdsDisabled is false, and onResume hides the ad view
 * once the flag reads true.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvinia.photomixer.GPUImageFilterTools.FilterAdjuster;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CBSSActivity extends Activity {

    /**
     * GPU view that renders the bitmap through the current filter group; done captures its output.
     */
    GPUImageView image;
    SeekBar coseek, brseek, saseek, shseek;
    RelativeLayout rel;
    Button done, compare;
    /**
     * Plain view holding the same source bitmap with no filter, used for before/after comparison.
     */
    ImageView image1;
    TextView headertext, cotext, brtext, satext, shtext;
    Typeface ttf;
    Boolean cobool = true, brbool = true, sabool = true, shbool = true;
    Bitmap bitmap;

    /**
     * Single current filter and its adjuster, written only by switchFilterTo; the seek bar
     * listeners build their own filters and do not touch these.
     */
    private GPUImageFilter mFilter;
    private FilterAdjuster mFilterAdjuster;

    AdView mAdView;
    /**
     * Default shared preferences, read for the isAdsDisabled flag in onCreate and again in
     * onResume.
     */
    SharedPreferences remove_ad_pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which the platform enforces
        // by throwing if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cbss);

        mAdView = (AdView) findViewById(R.id.adView);
        remove_ad_pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing flag counts as false, so ads load by default. Without a network the ad view is
        // collapsed with GONE so it takes no layout space, even though the request was already
        // issued.
        if (remove_ad_pref.getBoolean("isAdsDisabled",false)==false){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            if (isNetworkAvailable() == false){
                mAdView.setVisibility(View.GONE);
            }
        }
        image = (GPUImageView) findViewById(R.id.gpuimage);
        rel = (RelativeLayout) findViewById(R.id.rel);
        coseek = (SeekBar) findViewById(R.id.coseek);
        brseek = (SeekBar) findViewById(R.id.brseek);
        saseek = (SeekBar) findViewById(R.id.saseek);
        shseek = (SeekBar) findViewById(R.id.shseek);
        done = (Button) findViewById(R.id.done);
        compare = (Button) findViewById(R.id.compare);
        image1 = (ImageView) findViewById(R.id.image1);
        // The bars are set to 50 before any listener is attached, so these calls trigger no filter
        // rebuild and the GPU view first shows the bitmap unfiltered.
        coseek.setProgress(50);
        brseek.setProgress(50);
        saseek.setProgress(50);
        shseek.setProgress(50);
        headertext = (TextView) findViewById(R.id.headertext);
        cotext = (TextView) findViewById(R.id.cotext);
        brtext = (TextView) findViewById(R.id.brtext);
        satext = (TextView) findViewById(R.id.satext);
        shtext = (TextView) findViewById(R.id.shtext);

        ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headertext.setTypeface(ttf);
        compare.setTypeface(ttf, Typeface.BOLD);
        cotext.setTypeface(ttf, Typeface.BOLD);
        brtext.setTypeface(ttf, Typeface.BOLD);
        satext.setTypeface(ttf, Typeface.BOLD);
        shtext.setTypeface(ttf, Typeface.BOLD);

        // The explicit null check turns a missing shared bitmap into an exception, so it takes the
        // same toast-and-finish path as a failed load; catching Error too sends an
        // OutOfMemoryError there as well.
        try {
            bitmap = PhotoEditor.edBitmap;
            if (bitmap == null) throw new NullPointerException("Bitmap is Null");
            // The width-to-height ratio sizes the GPU view to the image's shape: a 1200 x 800
            // bitmap gives 1.5.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            image.setRatio(ratio);
            image.setImage(bitmap);
            image1.setImageBitmap(bitmap);
        } catch (Exception | Error er) {
            er.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
            // finish only schedules the activity to close, so the setup below still runs once
            // after a failed load.
            finish();
        }
        // Kept hidden so only the filtered GPU view is seen until the compare button is held down.
        image1.setVisibility(View.INVISIBLE);
        coseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Each change rebuilds all four filters from scratch and reads every bar, not only the
            // one that moved. The image therefore always reflects the current positions of all
            // four bars, and the group applies them in the order added: contrast, brightness,
            // saturation, sharpen.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter filter1 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter filter2 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter filter3 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter filter4 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    FilterAdjuster filterAdjuster1 = new FilterAdjuster(filter1);
                    FilterAdjuster filterAdjuster2 = new FilterAdjuster(filter2);
                    FilterAdjuster filterAdjuster3 = new FilterAdjuster(filter3);
                    FilterAdjuster filterAdjuster4 = new FilterAdjuster(filter4);
                    // Each adjuster gets the raw progress of its own bar, so every filter's
                    // strength is set from the current position of its matching bar.
                    filterAdjuster1.adjust(coseek.getProgress());
                    filterAdjuster2.adjust(brseek.getProgress());
                    filterAdjuster3.adjust(saseek.getProgress());
                    filterAdjuster4.adjust(shseek.getProgress());
                    GPUImageFilterGroup finalfilter = new GPUImageFilterGroup();
                    finalfilter.addFilter(filter1);
                    finalfilter.addFilter(filter2);
                    finalfilter.addFilter(filter3);
                    finalfilter.addFilter(filter4);
                    // The new group replaces whatever filter was set before, and requestRender
                    // redraws the view with it.
                    image.setFilter(finalfilter);
                    image.requestRender();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        // Same rebuild as the contrast listener; since every bar is read, it does not matter which
        // bar triggered it.
        brseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Rebuilds the full group with all four current bar values, as in the contrast
            // listener.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter filter1 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter filter2 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter filter3 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter filter4 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    FilterAdjuster filterAdjuster1 = new FilterAdjuster(filter1);
                    FilterAdjuster filterAdjuster2 = new FilterAdjuster(filter2);
                    FilterAdjuster filterAdjuster3 = new FilterAdjuster(filter3);
                    FilterAdjuster filterAdjuster4 = new FilterAdjuster(filter4);
                    filterAdjuster1.adjust(coseek.getProgress());
                    filterAdjuster2.adjust(brseek.getProgress());
                    filterAdjuster3.adjust(saseek.getProgress());
                    filterAdjuster4.adjust(shseek.getProgress());
                    GPUImageFilterGroup finalfilter = new GPUImageFilterGroup();
                    finalfilter.addFilter(filter1);
                    finalfilter.addFilter(filter2);
                    finalfilter.addFilter(filter3);
                    finalfilter.addFilter(filter4);
                    image.setFilter(finalfilter);
                    image.requestRender();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        // Same rebuild as the contrast listener, triggered by the saturation bar.
        saseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Rebuilds the full group with all four current bar values, as in the contrast
            // listener.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter filter1 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter filter2 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter filter3 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter filter4 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    FilterAdjuster filterAdjuster1 = new FilterAdjuster(filter1);
                    FilterAdjuster filterAdjuster2 = new FilterAdjuster(filter2);
                    FilterAdjuster filterAdjuster3 = new FilterAdjuster(filter3);
                    FilterAdjuster filterAdjuster4 = new FilterAdjuster(filter4);
                    filterAdjuster1.adjust(coseek.getProgress());
                    filterAdjuster2.adjust(brseek.getProgress());
                    filterAdjuster3.adjust(saseek.getProgress());
                    filterAdjuster4.adjust(shseek.getProgress());
                    GPUImageFilterGroup finalfilter = new GPUImageFilterGroup();
                    finalfilter.addFilter(filter1);
                    finalfilter.addFilter(filter2);
                    finalfilter.addFilter(filter3);
                    finalfilter.addFilter(filter4);
                    image.setFilter(finalfilter);
                    image.requestRender();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        // Same rebuild as the contrast listener, triggered by the sharpness bar.
        shseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Rebuilds the full group with all four current bar values, as in the contrast
            // listener.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    GPUImageFilter filter1 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter filter2 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter filter3 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter filter4 = GPUImageFilterTools.createFilterForType(CBSSActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    FilterAdjuster filterAdjuster1 = new FilterAdjuster(filter1);
                    FilterAdjuster filterAdjuster2 = new FilterAdjuster(filter2);
                    FilterAdjuster filterAdjuster3 = new FilterAdjuster(filter3);
                    FilterAdjuster filterAdjuster4 = new FilterAdjuster(filter4);
                    filterAdjuster1.adjust(coseek.getProgress());
                    filterAdjuster2.adjust(brseek.getProgress());
                    filterAdjuster3.adjust(saseek.getProgress());
                    filterAdjuster4.adjust(shseek.getProgress());
                    GPUImageFilterGroup finalfilter = new GPUImageFilterGroup();
                    finalfilter.addFilter(filter1);
                    finalfilter.addFilter(filter2);
                    finalfilter.addFilter(filter3);
                    finalfilter.addFilter(filter4);
                    image.setFilter(finalfilter);
                    image.requestRender();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // capture waits for the GL thread to render the filtered image into a new
                    // bitmap, which then replaces the shared input. If the wait is interrupted,
                    // the field is left unchanged and the activity stays open.
                    PhotoEditor.edBitmap = image.capture();
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by back does not write PhotoEditor.edBitmap, so the adjustments are
                // discarded.
                finish();
            }
        });

        compare.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the original; ACTION_UP or a cancelled gesture hides it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        image1.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        image1.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // matching ACTION_UP or ACTION_CANCEL that hides the original again.
                return true;
            }
        });

    }

    /**
     * A filter is installed when none is set yet, or when the new one is non-null and of a
     * different class. A same-class filter, or null while one is set, is ignored, and a new
     * adjuster is created only on replacement.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            image.setFilter(mFilter);
            mFilterAdjuster = new FilterAdjuster(mFilter);
        }
    }
    /**
     * True only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and this gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, so the ad view is hidden if the flag turned true while
        // the activity was in the background.
        if (remove_ad_pref.getBoolean("isAdsDisabled",false)==true){
            mAdView.setVisibility(View.GONE);
        }
    }
}
