/*
 * Loads the image file named by the "uri" intent extra into a free-aspect crop view, and lets the
 * user mirror it vertically or horizontally before cropping. On done, the crop is stored in the
 * static bitmap field and the activity finishes with RESULT_OK and an empty intent. The static
 * field, not the intent, therefore carries the result. Ads follow the isAdsDisabled preference, as
 * in the other editor screens.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CropActivity1 extends Activity{
	/**
	 * Static so the cropped image outlives this activity and can be read by class name after it
	 * finishes.
	 */
	static Bitmap bitmap;
	CropImageView cropimage;
	Button done,verticalflip,horizontalflip;
	/**
	 * Current working image; each flip replaces it with a mirrored copy, so flips accumulate.
	 */
	Bitmap bm;
	AdView mAdView;
	SharedPreferences remove_ad_pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.activity_crop1);

		mAdView = (AdView) findViewById(R.id.adView);
		remove_ad_pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (remove_ad_pref.getBoolean("isAdsDisabled",false)==false){
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			if (isNetworkAvailable() == false){
				mAdView.setVisibility(View.GONE);
			}
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size less a 2 dp margin gives the bounds for small images; at density 3 on a 1080
		// x 1920 screen these are 1074 x 1914.
		int actualMaxWidth = metrics.widthPixels - ImageUtils.dpToPx(this, 2);
		int actualMaxHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 2);


		cropimage=(CropImageView) findViewById(R.id.cropimage);
		try{
			bm = BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
			if (bm == null) throw new NullPointerException("Bitmap is Null");
			cropimage.setFixedAspectRatio(false);
			// Only images smaller than the bounds in both dimensions go through resizeBitmap: with
			// the bounds above, 800 x 600 is resized, while 2000 x 600 is kept as loaded.
			if (bm.getWidth() < actualMaxWidth && bm.getHeight() < actualMaxHeight) {
				bm = ImageUtils.resizeBitmap(bm, actualMaxWidth, actualMaxHeight);
			}
			cropimage.setImageBitmap(bm);
		} catch (Exception | Error e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
			finish();
		}
		verticalflip=(Button) findViewById(R.id.verticalflip);
		horizontalflip=(Button) findViewById(R.id.horizontalflip);
		done=(Button) findViewById(R.id.done);


		verticalflip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				// A Y scale of -1 mirrors the image top to bottom. createBitmap with the matrix
				// builds a new bitmap of the same size, and filtering is turned on.
				matrix.preScale(1.0f, -1.0f);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				cropimage.setImageBitmap(bm);
			}
		});

		horizontalflip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				// An X scale of -1 mirrors the image left to right, building a new bitmap the same
				// way as the vertical flip.
				matrix.preScale(-1.0f, 1.0f);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				cropimage.setImageBitmap(bm);
			}
		});

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bitmap = null;
				try{
				// Any failure to produce the crop, Error included, is only logged and leaves
				// bitmap null for the check below.
				bitmap = cropimage.getCroppedImage();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				// bitmap is static, so it is cleared first and a failed crop leaves no earlier
				// run's value here.
				if(bitmap==null)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
					finish();
				}
				// The intent carries no data because the result travels in the static field. When
				// this activity is embedded in a parent, the result is set on the parent, since
				// that is the activity whose result reaches the caller.
				Intent intent=new Intent();
				if (getParent() == null) {
					setResult(RESULT_OK, intent);
				} else {
					getParent().setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	/**
	 * True only when an active network exists and is connected, and false when there is no active
	 * network at all.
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

		// Re-read on each resume, so the ad view is hidden as soon as the flag reads true.
		if (remove_ad_pref.getBoolean("isAdsDisabled",false)==true){
			mAdView.setVisibility(View.GONE);
		}
	}
}
