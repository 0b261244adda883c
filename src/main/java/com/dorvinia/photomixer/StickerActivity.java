/*
 * Lets the user place resizable stickers over the image held in the static PhotoEditor.edBitmap,
 * change the transparency of the selected sticker, and write the combined picture back to that
 * same field. onCreate shows the bitmap, sizes the rel container to the bitmap's pixel size, and
 * wires 145 palette buttons; each one calls addSticker with its drawable and then increments
 * count. focusedView is shared by the seek bar listener, onTouchDown and addSticker, and marks the
 * sticker whose alpha the seek bar controls. count holds the child index in sticker_rel of the
 * newest sticker, which the remove button and onDelete rely on. Done hides the selection borders,
 * renders rel into a new bitmap stored in PhotoEditor.edBitmap and closes, while back closes
 * without writing anything.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvinia.demo.view.ComponentInfo;
import com.dorvinia.demo.view.ResizableStickerView;

/**
 * Registers itself as the callback of each sticker it creates, through setOnTouchCallbackListener
 * in addSticker, so touches on a sticker arrive in onTouchDown, onTouchUp, onEdit and onDelete on
 * this activity.
 */
public class StickerActivity extends Activity implements ResizableStickerView.TouchEventListener {
    /**
     * The view the alpha seek bar acts on. It starts null and is set to each new sticker in
     * addSticker and to the touched view in onTouchDown. A touch on the base image does not clear
     * it, so it can still point at a sticker while the seek bar is hidden.
     */
    private View focusedView = null;
    /**
     * Refers to the same bitmap as PhotoEditor.edBitmap when the screen opens; its pixel width and
     * height size rel and place each new sticker in the middle.
     */
    Bitmap bitmap;
    Button done, remove;
    /**
     * Child index in sticker_rel of the newest sticker, or -1 when there is none. Each palette
     * click runs addSticker and then increments it, so after three additions it is 2. The remove
     * button and onDelete decrement it.
     */
    int count = -1;
    /**
     * Typeface loaded from the bundled font asset; only the header title uses it.
     */
    Typeface ttf;

    AdView mAdView;
    /**
     * Default shared preferences, read for the isAdsDisabled flag both while the screen is built
     * and again on every resume.
     */
    SharedPreferences remove_ad_pref;

    ImageView image;
    /**
     * Slide animations loaded from the bottom_up and bottom_down resources; bottomUp brings the
     * footer in when the screen opens.
     */
    Animation bottomUp, bottomDown;
    /**
     * rel is resized to the bitmap's pixel size and is the view done captures; sticker_rel is the
     * container stickers are appended to and removed from by index.
     */
    RelativeLayout header, rel, footer, sticker_rel;
    TextView headertext;
    /**
     * One palette button per sticker drawable: button stN adds drawable stN, from st1 to st145.
     */
    Button st1, st2, st3, st4, st5, st6, st7, st8, st9, st10, st11, st12, st13, st14, st15, st16, st17, st18, st19, st20,
            st21, st22, st23, st24, st25, st26, st27, st28, st29, st30, st31, st32, st33, st34, st35, st36, st37, st38,
            st39, st40, st41, st42, st43, st44, st45, st46, st47, st48, st49, st50, st51, st52, st53, st54, st55, st56,
            st57, st58, st59, st60, st61, st62, st63, st64, st65, st66, st67, st68, st69, st70, st71, st72, st73, st74,
            st75, st76, st77, st78, st79, st80, st81, st82, st83, st84, st85, st86, st87, st88, st89, st90, st91, st92,
            st93, st94, st95, st96, st97, st98, st99, st100, st101, st102, st103, st104, st105, st106, st107, st108,
            st109, st110, st111, st112, st113, st114, st115, st116, st117, st118, st119, st120, st121, st122, st123,
            st124, st125, st126, st127, st128, st129, st130, st131, st132, st133, st134, st135, st136, st137, st138,
            st139, st140, st141, st142, st143, st144, st145;
    /**
     * Wraps the alpha seek bar. It is made visible only in onTouchDown, and hidden on a touch of
     * the base image, on a delete, on done, and when a non-sticker view takes focus.
     */
    private LinearLayout seekbar_container;
    /**
     * Its progress is handed unchanged to the focused sticker's setAlphaProg; how that number
     * becomes opacity is up to ResizableStickerView.
     */
    private SeekBar alpha_seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; if it is called afterwards,
        // Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every findViewById below depends on this layout being set first; before this call they
        // would all return null.
        setContentView(R.layout.activity_sticker);

        //get the AdView from the layout
        mAdView = (AdView) findViewById(R.id.adView);
        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // A missing key reads as false, so ads are requested until something stores true under
        // isAdsDisabled.
        boolean isAdsDisabled = remove_ad_pref.getBoolean("isAdsDisabled", false);
        // With ads disabled nothing is loaded here, and the banner is hidden in onResume instead,
        // which Android always runs after onCreate.
        if (!isAdsDisabled) {
            //instantiate AdRequest : Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            //start loading the ad
            mAdView.loadAd(adRequest);

            // The request has already been sent at this point. With no connected network the
            // banner is collapsed with GONE so it takes no space, and nothing in this activity
            // makes it visible again if the connection returns later.
            if (!isNetworkAvailable()) {
                mAdView.setVisibility(View.GONE);
            }
        }

        header = (RelativeLayout) findViewById(R.id.header);
        rel = (RelativeLayout) findViewById(R.id.rel);
        footer = (RelativeLayout) findViewById(R.id.footer);
        // The footer starts invisible and is only made visible right before the bottomUp animation
        // plays, further down in onCreate.
        footer.setVisibility(View.INVISIBLE);

        // sticker_rel, image, done, remove and headertext all come from the same activity_sticker
        // layout.
        sticker_rel = (RelativeLayout) findViewById(R.id.sticker_rel);
        image = (ImageView) findViewById(R.id.image);
        done = (Button) findViewById(R.id.done);
        remove = (Button) findViewById(R.id.remove);
        headertext = (TextView) findViewById(R.id.headertext);

        seekbar_container = (LinearLayout) findViewById(R.id.seekbar_container);

        alpha_seekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        // The listener only needs onProgressChanged; the start and stop tracking callbacks are
        // left empty.
        alpha_seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // This also fires for the setProgress calls in addSticker and onTouchDown.
                        // Those calls run after focusedView already points at the new sticker, so
                        // they only write back that sticker's own value. The instanceof test also
                        // turns a null focusedView into no action.
                        if (focusedView instanceof ResizableStickerView) {
                            ((ResizableStickerView) focusedView).setAlphaProg(progress);
                        }
                    }
                });

        // These lookups need every id from st1 to st145 to exist in activity_sticker; a missing id
        // leaves its field null, and the setOnClickListener call on it below throws.
        st1 = (Button) findViewById(R.id.st1);
        st2 = (Button) findViewById(R.id.st2);
        st3 = (Button) findViewById(R.id.st3);
        st4 = (Button) findViewById(R.id.st4);
        st5 = (Button) findViewById(R.id.st5);
        st6 = (Button) findViewById(R.id.st6);
        st7 = (Button) findViewById(R.id.st7);
        st8 = (Button) findViewById(R.id.st8);
        st9 = (Button) findViewById(R.id.st9);
        st10 = (Button) findViewById(R.id.st10);
        st11 = (Button) findViewById(R.id.st11);
        st12 = (Button) findViewById(R.id.st12);
        st13 = (Button) findViewById(R.id.st13);
        st14 = (Button) findViewById(R.id.st14);
        st15 = (Button) findViewById(R.id.st15);
        st16 = (Button) findViewById(R.id.st16);
        st17 = (Button) findViewById(R.id.st17);
        st18 = (Button) findViewById(R.id.st18);
        st19 = (Button) findViewById(R.id.st19);
        st20 = (Button) findViewById(R.id.st20);
        st21 = (Button) findViewById(R.id.st21);
        st22 = (Button) findViewById(R.id.st22);
        st23 = (Button) findViewById(R.id.st23);
        st24 = (Button) findViewById(R.id.st24);
        st25 = (Button) findViewById(R.id.st25);
        st26 = (Button) findViewById(R.id.st26);
        st27 = (Button) findViewById(R.id.st27);
        st28 = (Button) findViewById(R.id.st28);
        st29 = (Button) findViewById(R.id.st29);
        st30 = (Button) findViewById(R.id.st30);
        st31 = (Button) findViewById(R.id.st31);
        st32 = (Button) findViewById(R.id.st32);
        st33 = (Button) findViewById(R.id.st33);
        st34 = (Button) findViewById(R.id.st34);
        st35 = (Button) findViewById(R.id.st35);
        st36 = (Button) findViewById(R.id.st36);
        st37 = (Button) findViewById(R.id.st37);
        st38 = (Button) findViewById(R.id.st38);
        st39 = (Button) findViewById(R.id.st39);
        st40 = (Button) findViewById(R.id.st40);
        st41 = (Button) findViewById(R.id.st41);
        st42 = (Button) findViewById(R.id.st42);
        st43 = (Button) findViewById(R.id.st43);
        st44 = (Button) findViewById(R.id.st44);
        st45 = (Button) findViewById(R.id.st45);
        st46 = (Button) findViewById(R.id.st46);
        st47 = (Button) findViewById(R.id.st47);
        st48 = (Button) findViewById(R.id.st48);
        st49 = (Button) findViewById(R.id.st49);
        st50 = (Button) findViewById(R.id.st50);
        st51 = (Button) findViewById(R.id.st51);
        st52 = (Button) findViewById(R.id.st52);
        st53 = (Button) findViewById(R.id.st53);
        st54 = (Button) findViewById(R.id.st54);
        st55 = (Button) findViewById(R.id.st55);
        st56 = (Button) findViewById(R.id.st56);
        st57 = (Button) findViewById(R.id.st57);
        st58 = (Button) findViewById(R.id.st58);
        st59 = (Button) findViewById(R.id.st59);
        st60 = (Button) findViewById(R.id.st60);
        st61 = (Button) findViewById(R.id.st61);
        st62 = (Button) findViewById(R.id.st62);
        st63 = (Button) findViewById(R.id.st63);
        st64 = (Button) findViewById(R.id.st64);
        st65 = (Button) findViewById(R.id.st65);
        st66 = (Button) findViewById(R.id.st66);
        st67 = (Button) findViewById(R.id.st67);
        st68 = (Button) findViewById(R.id.st68);
        st69 = (Button) findViewById(R.id.st69);
        st70 = (Button) findViewById(R.id.st70);
        st71 = (Button) findViewById(R.id.st71);
        st72 = (Button) findViewById(R.id.st72);
        st73 = (Button) findViewById(R.id.st73);
        st74 = (Button) findViewById(R.id.st74);
        st75 = (Button) findViewById(R.id.st75);
        st76 = (Button) findViewById(R.id.st76);
        st77 = (Button) findViewById(R.id.st77);
        st78 = (Button) findViewById(R.id.st78);
        st79 = (Button) findViewById(R.id.st79);
        st80 = (Button) findViewById(R.id.st80);
        st81 = (Button) findViewById(R.id.st81);
        st82 = (Button) findViewById(R.id.st82);
        st83 = (Button) findViewById(R.id.st83);
        st84 = (Button) findViewById(R.id.st84);
        st85 = (Button) findViewById(R.id.st85);
        st86 = (Button) findViewById(R.id.st86);
        st87 = (Button) findViewById(R.id.st87);
        st88 = (Button) findViewById(R.id.st88);
        st89 = (Button) findViewById(R.id.st89);
        st90 = (Button) findViewById(R.id.st90);
        st91 = (Button) findViewById(R.id.st91);
        st92 = (Button) findViewById(R.id.st92);
        st93 = (Button) findViewById(R.id.st93);
        st94 = (Button) findViewById(R.id.st94);
        st95 = (Button) findViewById(R.id.st95);
        st96 = (Button) findViewById(R.id.st96);
        st97 = (Button) findViewById(R.id.st97);
        st98 = (Button) findViewById(R.id.st98);
        st99 = (Button) findViewById(R.id.st99);
        st100 = (Button) findViewById(R.id.st100);
        st101 = (Button) findViewById(R.id.st101);
        st102 = (Button) findViewById(R.id.st102);
        st103 = (Button) findViewById(R.id.st103);
        st104 = (Button) findViewById(R.id.st104);
        st105 = (Button) findViewById(R.id.st105);
        st106 = (Button) findViewById(R.id.st106);
        st107 = (Button) findViewById(R.id.st107);
        st108 = (Button) findViewById(R.id.st108);
        st109 = (Button) findViewById(R.id.st109);
        st110 = (Button) findViewById(R.id.st110);
        st111 = (Button) findViewById(R.id.st111);
        st112 = (Button) findViewById(R.id.st112);
        st113 = (Button) findViewById(R.id.st113);
        st114 = (Button) findViewById(R.id.st114);
        st115 = (Button) findViewById(R.id.st115);
        st116 = (Button) findViewById(R.id.st116);
        st117 = (Button) findViewById(R.id.st117);
        st118 = (Button) findViewById(R.id.st118);
        st119 = (Button) findViewById(R.id.st119);
        st120 = (Button) findViewById(R.id.st120);
        st121 = (Button) findViewById(R.id.st121);
        st122 = (Button) findViewById(R.id.st122);
        st123 = (Button) findViewById(R.id.st123);
        st124 = (Button) findViewById(R.id.st124);
        st125 = (Button) findViewById(R.id.st125);
        st126 = (Button) findViewById(R.id.st126);
        st127 = (Button) findViewById(R.id.st127);
        st128 = (Button) findViewById(R.id.st128);
        st129 = (Button) findViewById(R.id.st129);
        st130 = (Button) findViewById(R.id.st130);
        st131 = (Button) findViewById(R.id.st131);
        st132 = (Button) findViewById(R.id.st132);
        st133 = (Button) findViewById(R.id.st133);
        st134 = (Button) findViewById(R.id.st134);
        st135 = (Button) findViewById(R.id.st135);
        st136 = (Button) findViewById(R.id.st136);
        st137 = (Button) findViewById(R.id.st137);
        st138 = (Button) findViewById(R.id.st138);
        st139 = (Button) findViewById(R.id.st139);
        st140 = (Button) findViewById(R.id.st140);
        st141 = (Button) findViewById(R.id.st141);
        st142 = (Button) findViewById(R.id.st142);
        st143 = (Button) findViewById(R.id.st143);
        st144 = (Button) findViewById(R.id.st144);
        st145 = (Button) findViewById(R.id.st145);

        // Both animations are loaded once here and reused, through the application context.
        bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);

        // The footer is made visible before startAnimation so the slide-up can be seen; on an
        // invisible view the animation would run without being drawn.
        footer.setVisibility(View.VISIBLE);
        footer.startAnimation(bottomUp);

        // createFromAsset sits outside the try below, so a missing font asset makes onCreate fail
        // instead of showing the import toast.
        ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headertext.setTypeface(ttf);

        // Any exception or error while reading and showing the shared bitmap goes to the catch
        // below, which reports it and closes the screen.
        try {

            // PhotoEditor.edBitmap is a static field. This activity reads it here and replaces it
            // in the done handler.
            bitmap = PhotoEditor.edBitmap;
            // The explicit throw sends a missing image down the same toast-and-finish path as any
            // other failure in this block.
            if (bitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }
            Intent i = getIntent();
            int forcal = i.getIntExtra("forcal", 102);

            image.setImageBitmap(bitmap);

            // rel takes the bitmap's exact pixel size, for example 1080 x 1350, unless its parent
            // limits it. addSticker computes sticker positions from the same width and height, so
            // they are measured against this box.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel.getLayoutParams();
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            // The changed width and height only take effect once the params are set back, which
            // also requests a new layout.
            rel.setLayoutParams(params);

        } catch (Exception | Error e) {
            // On failure the stack trace is printed, the user sees the check_import message, and
            // the activity closes.
            e.printStackTrace();

            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
            // finish only queues the close. onCreate carries on and attaches all the listeners
            // below before the screen goes away.
            finish();
        }

        // A touch on the image deselects everything: the border of every sticker is hidden and the
        // alpha controls disappear, while focusedView keeps its value.
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the initial press acts; moves and releases on the image pass through
                // untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    removeImageViewControl();
                    seekbar_container.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the ImageView's own touch
                // handling still runs.
                return false;
            }
        });

        // The 145 palette listeners from here down all follow one pattern: add the matching
        // drawable, then increment count.
        st1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st1);
                // count is incremented after addSticker, which does not read it. It ends equal to
                // the new sticker's index, so -1 becomes 0 for the first sticker and 0 becomes 1
                // for the second.
                count++;
            }
        });

        st2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st2);
                count++;
            }
        });

        st3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st3);
                count++;
            }
        });

        st4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st4);
                count++;
            }
        });

        st5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st5);
                count++;
            }
        });

        st6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st6);
                count++;
            }
        });

        st7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st7);
                count++;
            }
        });

        st8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st8);
                count++;
            }
        });

        st9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st9);
                count++;
            }
        });

        st10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st10);
                count++;
            }
        });

        st11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st11);
                count++;
            }
        });

        st12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st12);
                count++;
            }
        });

        st13.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st13);
                count++;
            }
        });

        st14.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st14);
                count++;
            }
        });

        st15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st15);
                count++;
            }
        });

        st16.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st16);
                count++;
            }
        });

        st17.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st17);
                count++;
            }
        });

        st18.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st18);
                count++;
            }
        });

        st19.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st19);
                count++;
            }
        });

        st20.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st20);
                count++;
            }
        });

        st21.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st21);
                count++;
            }
        });

        st22.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st22);
                count++;
            }
        });

        st23.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st23);
                count++;
            }
        });

        st24.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st24);
                count++;
            }
        });

        st25.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st25);
                count++;
            }
        });

        st26.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st26);
                count++;
            }
        });

        st27.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st27);
                count++;
            }
        });

        st28.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st28);
                count++;
            }
        });

        st29.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st29);
                count++;
            }
        });

        st30.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st30);
                count++;
            }
        });

        st31.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st31);
                count++;
            }
        });

        st32.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st32);
                count++;
            }
        });

        st33.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st33);
                count++;
            }
        });

        st34.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st34);
                count++;
            }
        });

        st35.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st35);
                count++;
            }
        });

        st36.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st36);
                count++;
            }
        });

        st37.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st37);
                count++;
            }
        });

        st38.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st38);
                count++;
            }
        });

        st39.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st39);
                count++;
            }
        });

        st40.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st40);
                count++;
            }

        });

        st41.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st41);
                count++;
            }
        });

        st42.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st42);
                count++;
            }
        });

        st43.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st43);
                count++;
            }
        });

        st44.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st44);
                count++;
            }
        });

        st45.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st45);
                count++;
            }
        });

        st46.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st46);
                count++;
            }
        });

        st47.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st47);
                count++;
            }
        });

        st48.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st48);
                count++;
            }
        });

        st49.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st49);
                count++;
            }
        });

        st50.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st50);
                count++;
            }
        });

        st51.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st51);
                count++;
            }
        });

        st52.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st52);
                count++;
            }
        });

        st53.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st53);
                count++;
            }
        });

        st54.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st54);
                count++;
            }
        });

        st55.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st55);
                count++;
            }
        });

        st56.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st56);
                count++;
            }
        });

        st57.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st57);
                count++;
            }
        });

        st58.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st58);
                count++;
            }
        });

        st59.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st59);
                count++;
            }
        });

        st60.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st60);
                count++;
            }
        });

        st61.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st61);
                count++;
            }
        });

        st62.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st62);
                count++;
            }
        });

        st63.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st63);
                count++;
            }
        });

        st64.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st64);
                count++;
            }
        });

        st65.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st65);
                count++;
            }
        });

        st66.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st66);
                count++;
            }
        });

        st67.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st67);
                count++;
            }
        });

        st68.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st68);
                count++;
            }
        });

        st69.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st69);
                count++;
            }
        });

        st70.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st70);
                count++;
            }
        });

        st71.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st71);
                count++;
            }
        });

        st72.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st72);
                count++;
            }
        });

        st73.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st73);
                count++;
            }
        });

        st74.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st74);
                count++;
            }
        });

        st75.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st75);
                count++;
            }
        });

        st76.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st76);
                count++;
            }
        });

        st77.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st77);
                count++;
            }
        });

        st78.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st78);
                count++;
            }
        });

        st79.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st79);
                count++;
            }
        });

        st80.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st80);
                count++;
            }
        });

        st81.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st81);
                count++;
            }
        });

        st82.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st82);
                count++;
            }
        });

        st83.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st83);
                count++;
            }
        });

        st84.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st84);
                count++;
            }
        });

        st85.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st85);
                count++;
            }
        });

        st86.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st86);
                count++;
            }
        });

        st87.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st87);
                count++;
            }
        });

        st88.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st88);
                count++;
            }
        });

        st89.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st89);
                count++;
            }
        });

        st90.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st90);
                count++;
            }
        });

        st91.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st91);
                count++;
            }
        });

        st92.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st92);
                count++;
            }
        });

        st93.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st93);
                count++;
            }
        });

        st94.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st94);
                count++;
            }
        });

        st95.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st95);
                count++;
            }
        });

        st96.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st96);
                count++;
            }
        });

        st97.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st97);
                count++;
            }
        });

        st98.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st98);
                count++;
            }
        });

        st99.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st99);
                count++;
            }
        });

        st100.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st100);
                count++;
            }
        });

        st101.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st101);
                count++;
            }
        });

        st102.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st102);
                count++;
            }
        });

        st103.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st103);
                count++;
            }
        });

        st104.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st104);
                count++;
            }
        });

        st105.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st105);
                count++;
            }
        });

        st106.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st106);
                count++;
            }
        });

        st107.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st107);
                count++;
            }
        });

        st108.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st108);
                count++;
            }
        });

        st109.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st109);
                count++;
            }
        });

        st110.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st110);
                count++;
            }
        });

        st111.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st111);
                count++;
            }
        });

        st112.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st112);
                count++;
            }
        });

        st113.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st113);
                count++;
            }
        });

        st114.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st114);
                count++;
            }
        });

        st115.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st115);
                count++;
            }
        });

        st116.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st116);
                count++;
            }
        });

        st117.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st117);
                count++;
            }
        });

        st118.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st118);
                count++;
            }
        });

        st119.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st119);
                count++;
            }
        });

        st120.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st120);
                count++;
            }
        });

        st121.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st121);
                count++;
            }
        });

        st122.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st122);
                count++;
            }
        });

        st123.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st123);
                count++;
            }
        });

        st124.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st124);
                count++;
            }
        });

        st125.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st125);
                count++;
            }
        });

        st126.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st126);
                count++;
            }
        });

        st127.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st127);
                count++;
            }
        });

        st128.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st128);
                count++;
            }
        });

        st129.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st129);
                count++;
            }
        });

        st130.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st130);
                count++;
            }
        });

        st131.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st131);
                count++;
            }
        });

        st132.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st132);
                count++;
            }
        });

        st133.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st133);
                count++;
            }
        });

        st134.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st134);
                count++;
            }
        });

        st135.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st135);
                count++;
            }
        });

        st136.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st136);
                count++;
            }
        });

        st137.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st137);
                count++;
            }
        });

        st138.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st138);
                count++;
            }
        });

        st139.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st139);
                count++;
            }
        });

        st140.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st140);
                count++;
            }
        });

        st141.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st141);
                count++;
            }
        });

        st142.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st142);
                count++;
            }
        });

        st143.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st143);
                count++;
            }
        });

        st144.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st144);
                count++;
            }
        });

        // Last palette entry. Another sticker would need its own button id in the layout, a field,
        // a lookup and a listener of this same shape, with its matching drawable.
        st145.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addSticker(R.drawable.st145);
                count++;
            }
        });


        // Removes stickers newest first, treating count as a child index in sticker_rel. When
        // count is below zero, a click does nothing.
        remove.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // For example, after three additions count is 2, so the child at index 2 is
                // removed and count drops to 1, ready for the next click.
                if (count > 0) {

                    sticker_rel.removeViewAt(count);
                    count--;

                } else if (count == 0) {

                    // With count at 0, the sticker at index 0 is removed and the remove button is
                    // hidden until addSticker shows it again.
                    sticker_rel.removeViewAt(count);
                    remove.setVisibility(View.INVISIBLE);
                    // Back to -1, the value that means no sticker is left to remove.
                    count--;
                }
            }

        });

        // Finishing flow: clear the selection state, capture rel as a bitmap, hand it back through
        // PhotoEditor.edBitmap, and close.
        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Borders and the alpha controls are cleared first, so neither is drawn into
                    // the capture below if it lies inside rel.
                    removeImageViewControl();
                    seekbar_container.setVisibility(View.GONE);
                    // Turning on the drawing cache lets getDrawingCache render rel, together with
                    // everything drawn inside it, into a bitmap.
                    rel.setDrawingCacheEnabled(true);
                    // createBitmap runs before the cache is switched off, because switching it off
                    // destroys the cached bitmap. The result replaces PhotoEditor.edBitmap, the
                    // same static field read in onCreate.
                    PhotoEditor.edBitmap = Bitmap.createBitmap(rel.getDrawingCache());
                    rel.setDrawingCacheEnabled(false);
                } catch (Exception | Error e) {
                    // If getDrawingCache or createBitmap throws, edBitmap keeps its previous
                    // image, and the screen still closes below.
                    e.printStackTrace();
                }

                // The screen closes whether or not the capture succeeded.
                finish();
            }
        });

        // Back closes without touching PhotoEditor.edBitmap, so stickers placed here are not
        // written out.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    //check internet connection availability
    private boolean isNetworkAvailable() {
        // Called only from onCreate, to decide whether the banner that was just requested stays
        // visible.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // below turns that into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume, so a true value stored while another screen was on top hides
        // the banner when the user returns. A false value never makes a hidden banner visible
        // again.
        boolean isAdsDisabled = remove_ad_pref.getBoolean("isAdsDisabled", false);
        if (isAdsDisabled) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchDown(View view) {
        // The border of every sticker is hidden on each touch, whichever view was touched.
        removeImageViewControl();
        // The seek bar is resynced only when focus changes. The new view is stored before
        // setProgress, so the seek bar listener applies the value to the new sticker, which
        // already has it.
        if (view != focusedView) {
            removeImageViewControl();
            focusedView = view;
            if (focusedView instanceof ResizableStickerView) {
                alpha_seekBar.setProgress(((ResizableStickerView) focusedView).getAlphaProg());
            } else {
                // A view that is not a sticker takes focus without alpha controls.
                seekbar_container.setVisibility(View.GONE);
            }
        }
        // Touching the sticker that already has focus skips the block above and just shows the
        // seek bar again, for example after a touch on the image hid it.
        if (focusedView instanceof ResizableStickerView) {
            seekbar_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing, so focus and the seek bar stay as onTouchDown left them.
     */
    @Override
    public void onTouchUp(View view) {
    }

    /**
     * Edit reports from a sticker are ignored on this screen.
     */
    @Override
    public void onEdit(View v, String message) {
    }

    @Override
    public void onDelete() {
        // Hides the alpha controls whenever a sticker reports a delete through the listener.
        seekbar_container.setVisibility(View.GONE);
        // count stays the index of the newest sticker left, for the remove button.
        count--;
    }

    /**
     * Builds a ResizableStickerView for one drawable, centred on the image, and gives it focus.
     * The palette listeners call it before they increment count.
     */
    private void addSticker(int resId) {
        // Borders of the existing stickers are hidden before the new one is added.
        removeImageViewControl();
        ComponentInfo componentInfo = new ComponentInfo();
        // Centres a 140 dp square on the bitmap. With a 1080 x 1350 bitmap and dpToPx giving 210
        // for 70, the box starts at x = 540 - 210 = 330 and y = 675 - 210 = 465.
        componentInfo.setPOS_X(bitmap.getWidth() / 2 - ImageUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y(bitmap.getHeight() / 2 - ImageUtils.dpToPx(this, 70));
        // The side is 140 dp, twice the 70 dp offset used above, which puts the middle of the
        // square on the middle of the bitmap: 330 + 420 / 2 = 540.
        componentInfo.setWIDTH(ImageUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(this, 140));
        // Each new sticker starts unrotated.
        componentInfo.setROTATION(0.0f);
        // The drawable id from the palette button and the STICKER type tag reach the view inside
        // componentInfo.
        componentInfo.setRES_ID(resId);
        componentInfo.setTYPE("STICKER");
        ResizableStickerView rv = new ResizableStickerView(this);
        rv.setComponentInfo(componentInfo);
        // The sticker is appended at the end of sticker_rel. When sticker_rel holds only stickers,
        // that is the index count reaches after the caller's increment.
        sticker_rel.addView(rv);
        // Any addition makes the remove button available again, including after count has fallen
        // back to -1.
        remove.setVisibility(View.VISIBLE);
        // This registration is what routes the sticker's touch and delete reports to onTouchDown
        // and onDelete here.
        rv.setOnTouchCallbackListener(StickerActivity.this);
        // The new sticker takes focus so the seek bar drives its alpha. Focus is set before
        // setProgress, so the listener's write lands on this sticker and leaves the previous one
        // untouched.
        focusedView = rv;
        // The seek bar container is not shown here; it appears once the sticker is touched and
        // onTouchDown runs.
        alpha_seekBar.setProgress(((ResizableStickerView) focusedView).getAlphaProg());
    }

    /**
     * Clears selection outlines. It is called on an image touch, before done captures rel, on each
     * sticker touch, and before each addition.
     */
    public void removeImageViewControl() {
        int children = sticker_rel.getChildCount();
        // children is read once before the loop; the loop only changes borders, so that count
        // stays valid throughout.
        for (int index = 0; index < children; index++) {
            View nextChild = sticker_rel.getChildAt(index);
            // The instanceof test skips any child of sticker_rel that is not a sticker view.
            if (nextChild instanceof ResizableStickerView) {
                ((ResizableStickerView) nextChild).setBorderVisibility(false);
            }
        }
        // Looks up sticker_rel by its id again and sets its background transparent on every call.
        findViewById(R.id.sticker_rel).setBackgroundColor(
                Color.TRANSPARENT);
    }
}
