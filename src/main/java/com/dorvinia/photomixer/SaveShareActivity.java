/*
 * Shows the edited picture from PhotoEditor.edBitmap scaled to the screen and lets the user save
 * it to a DCIM folder, share it, open store pages or answer a rating prompt. onCreate reads the
 * static bitmap, resizes it through resizeBitmap, sizes the container rel to it and wires the
 * buttons. Save and share each snapshot rel on the UI thread, with logorel shown only for the
 * capture. Each then writes a PNG on a worker thread behind a progress dialog and reacts in the
 * dialog's dismiss listener back on the UI thread. The filename field carries the save result
 * between those threads, and the "rate" and "count" preferences decide whether a save ends with
 * ratedialog or an interstitial.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inhouse.adslibrary.Ads_init;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveShareActivity extends Activity {
	ImageView image;
	Typeface ttf;
	RelativeLayout header,rel,logorel;
	LinearLayout footer;
	TextView headertext;
	Animation bottomUp, bottomDown;
	Button home, save, share,more,rate;
	/**
	 * Full path of the last saved PNG. The save worker thread writes it and the save dismiss
	 * listener reads it, with null marking a failed save.
	 */
	String filename;
	AdView mAdView;
	InterstitialAd mInterstitialAd;
	/**
	 * The resized copy shown in image; its width and height also size rel.
	 */
	Bitmap bitmap;
	//rate
	int i=1;
    boolean ratebool=false;
    SharedPreferences ratePreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		setContentView(R.layout.activity_saveshare);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The banner request goes out before the connectivity check below, which only hides the
		// view.
		mAdView.loadAd(adRequest);
		// Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

       
        // Loads the activity's own interstitial once; share and the rating "No" paths show it only
        // if that load has finished by then.
        requestNewInterstitial();
			// With no connected network the banner is set to GONE, so it takes no layout space.
			if(!isNetworkAvailable())
				mAdView.setVisibility(View.GONE);
		header = (RelativeLayout) findViewById(R.id.header);
		rel = (RelativeLayout) findViewById(R.id.rel);
		footer = (LinearLayout)findViewById(R.id.footer);
		footer.setVisibility(View.INVISIBLE);
		logorel=(RelativeLayout) findViewById(R.id.logorel);
		image = (ImageView) findViewById(R.id.image);
		home = (Button) findViewById(R.id.home);
		save = (Button) findViewById(R.id.save);
		share = (Button) findViewById(R.id.share);
		more = (Button) findViewById(R.id.more);
		rate = (Button) findViewById(R.id.rate);
		headertext=(TextView) findViewById(R.id.headertext);
		bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);
		
		
		
		// The footer becomes visible again and slides in with the bottom_up animation.
		footer.setVisibility(View.VISIBLE);
		footer.startAnimation(bottomUp);
		ratePreferences=PreferenceManager.getDefaultSharedPreferences(this);
		try {
			//Bitmap
			bitmap = PhotoEditor.edBitmap;
			// A null static bitmap is turned into an exception so it takes the same exit as a
			// resize failure.
			if(bitmap==null)
			{
				throw new NullPointerException("Bitmap is Null");
			}
			// forcal is subtracted from the screen height in resizeBitmap; 102 is used when the
			// launching intent carries no such extra.
			int forcal=getIntent().getIntExtra("forcal", 102);
			//Resize Image to the screen size
			bitmap=resizeBitmap(bitmap,forcal);
			//Set to Image in Image View
			image.setImageBitmap(bitmap);
		} catch (Exception | Error e) {
			// Error is caught as well, so an OutOfMemoryError while resizing also ends in the
			// toast and finish; the return keeps the rest of onCreate from using a null bitmap.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.check_import), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		//Set RelativeLayout Size According to Image
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rel.getLayoutParams();
		// rel takes the exact pixel size of the resized bitmap, so the snapshots that save and
		// share take from rel have that size too.
		layoutParams.width = bitmap.getWidth();
		layoutParams.height = bitmap.getHeight();
		rel.setLayoutParams(layoutParams);
		
		
		//Theme
		ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");

		headertext.setTypeface(ttf);
		more.setTypeface(ttf, Typeface.BOLD);
		save.setTypeface(ttf, Typeface.BOLD);
		share.setTypeface(ttf, Typeface.BOLD);
		rate.setTypeface(ttf, Typeface.BOLD);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward
				// instead of stacking a new one; finish then also closes this screen.
				Intent intent = new Intent(SaveShareActivity.this.getApplicationContext(), MainActivity.class);
				// Close all views before launching Main
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// logorel is visible only while the capture is made and hidden right after, so the
				// saved image contains it while the screen does not keep showing it.
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
	            // The copy must be made while the cache is enabled, because disabling it on the
	            // next line discards the cache.
	            final Bitmap fb = Bitmap.createBitmap(rel.getDrawingCache());
	            rel.setDrawingCacheEnabled(false); // clear drawing cache
	            logorel.setVisibility(View.INVISIBLE);
				final ProgressDialog dialog = ProgressDialog.show(
						SaveShareActivity.this, "", getString(R.string.save_image_), true);
				// Back can't dismiss it; only the worker thread's dismiss call closes it.
				dialog.setCancelable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							final File dir = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							// Saves go into a subfolder of the public DCIM directory, reused if it
							// already exists.
							final File outDir = new File(dir , "/Ultimate Photo Mixer");

							// An existing directory is reused; mkdirs is tried only when the
							// directory is absent. If that fails nothing is saved: filename is null,
							// the toast goes to the UI thread and the dialog is still dismissed below.
							if (!outDir.exists() && !outDir.mkdirs()) {
								Log.d("",
										"Can't create directory to save image.");
								filename = null;
								runOnUiThread(new Runnable() {
									public void run() {
								Toast.makeText(
										SaveShareActivity.this.getApplicationContext(),
										"Can't create directory to save image.",
										Toast.LENGTH_LONG).show();
									}
								});
							}else{
								// The name comes from the current time in milliseconds, e.g. a
								// time of 1234567 gives Photo_1234567.png.
								String s = "Photo_" + System.currentTimeMillis() + ".png";
								// filename is written on the worker thread and read by the dismiss
								// listener on the UI thread. It is set back to null when the
								// directory or the file can't be written.
								filename=outDir.getPath() + File.separator +s;
								final File outFile = new File(filename);

									try {
										if(!outFile.exists()){
											outFile.createNewFile();
									    }
							    FileOutputStream outStream = new FileOutputStream(outFile);
								try {
								// A false result from compress becomes an IOException so the catch
								// below nulls filename. PNG is lossless, so the quality value 10
								// is ignored.
								if (!fb.compress(Bitmap.CompressFormat.PNG, 10, outStream))
									throw new IOException("Can't write the image.");
								outStream.flush();
								} finally {
								// The stream is closed whether or not compress succeeded.
								outStream.close();
								}
									} catch (Exception e) {
										e.printStackTrace();
										filename = null;
									}

								// Keeps the progress dialog on screen one more second after the
								// write attempt, whether or not it succeeded.
								Thread.sleep(1000);

							}							

						} catch (Exception e) {

						}
						// Any exception from the outer block has been swallowed, so this dismiss
						// is reached on every path and triggers the listener set below.
						dialog.dismiss();
					}
				}).start();

				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// null covers both a directory that couldn't be made and a failed file
						// write.
						if (filename == null) {
							Toast.makeText(getApplicationContext(), getString(R.string.error1) + " " + getString(R.string.save_image_), Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.saved) + " "
										+ filename,
								Toast.LENGTH_SHORT).show();
						// Only a successful save is registered with MediaStore.
						addImageGallery(new File(filename));
						// Once "rate" is true, every successful save goes to the ad branch at the
						// bottom instead of the counter.
						ratebool=ratePreferences.getBoolean("rate", false);
						if(!ratebool)
						{
							i=ratePreferences.getInt("count", 0);
							// Starting from a count of 0, the first save stores 1 and goes to the
							// ad branch. The second save sees 1, shows ratedialog and stores 0, so
							// the prompt comes on every second save until "rate" is set.
							if (i==1) {
								ratedialog();
								i=0;
								SharedPreferences.Editor edit=ratePreferences.edit();
								edit.putInt("count", i);
								edit.commit();
							}else{
								i=i+1;
								SharedPreferences.Editor edit=ratePreferences.edit();
								edit.putInt("count", i);
								edit.commit();
								// If Ads_init reports a loaded ad, its showInterstitialAd is
								// called. Otherwise a new Ads_init is built with the same
								// application context, package name and developer name.
								if(Ads_init.isLoaded())
									Ads_init.showInterstitialAd(SaveShareActivity.this
											.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
								else
									new Ads_init(SaveShareActivity.this
											.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
							}
						}else{
							if(Ads_init.isLoaded())
								Ads_init.showInterstitialAd(SaveShareActivity.this
										.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
								else
									new Ads_init(SaveShareActivity.this
											.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
						}


								
					}
				});

			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logorel.setVisibility(View.VISIBLE);
				rel.setDrawingCacheEnabled(true);
	            final Bitmap fb = Bitmap.createBitmap(rel.getDrawingCache());
	            rel.setDrawingCacheEnabled(false); // clear drawing cache
	            logorel.setVisibility(View.INVISIBLE);
				final ProgressDialog dialog = ProgressDialog.show(
						SaveShareActivity.this, "", getString(R.string.plzwait), true);
				dialog.setCancelable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							final File dir = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							final File outDir = new File(dir , "share");
							// outDir + ".png" appends to the path string, so the file is share.png
							// directly in DCIM rather than inside a share folder. Each share
							// overwrites it.
							final File outFile = new File(outDir + ".png");

								try {
									if(!outFile.exists()){
										outFile.createNewFile();
								    }
						    FileOutputStream outStream = new FileOutputStream(outFile);
							try {
							// Write errors are printed and otherwise ignored; the share intent
							// below is still built and started.
							fb.compress(Bitmap.CompressFormat.PNG, 10, outStream);
							outStream.flush();
							} finally {
							outStream.close();
							}
								} catch (Exception e) {
									e.printStackTrace();
								}

							// The stream Uri is parsed from a fixed file string, not built from
							// outFile.
							String fileName = "file:///sdcard/DCIM/share.png";
							Uri bmpUri = Uri.parse(fileName);
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("image/*");
							sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
							String shareBody = getResources().getString(R.string.sharetext)+" "+getResources().getString(R.string.app_name)+". "+getResources().getString(R.string.sharetext1);
							// The text extra is the localized share sentence followed directly by
							// the app's store link.
							sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody+"https://play.google.com/store/apps/details?id=com.dorvinia.photomixer");
							sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
							// A chooser lets the user pick the receiving app on each share.
							startActivity(Intent.createChooser(sharingIntent,
									getString(R.string.shareusing)));

						} catch (Exception e) {

						}
						dialog.dismiss();
					}
				}).start();

				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// Share prefers the activity's own interstitial and falls back to
						// Ads_init.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						else if(Ads_init.isLoaded())
							Ads_init.showInterstitialAd(SaveShareActivity.this
									.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
							else
						new Ads_init(SaveShareActivity.this
								.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));

								
					}
				});

			}
		});
		more.setOnClickListener(new OnClickListener() 
	      {
		       @Override
		       public void onClick(View v) 
		       {
		    	   // Opens the developer's store listing through ACTION_VIEW.
		    	   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
		    	   startActivity(browserIntent);
		       }
	      });
		rate.setOnClickListener(new OnClickListener()
		{
			@Override
		    public void onClick(View arg0)
		    {
				// Offers the same Yes/No/suggestion dialogs as ratedialog, but nothing on this
				// path writes the "rate" preference, so using this button leaves the save-time
				// prompt in place.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaveShareActivity.this);		
					final AlertDialog ad = alertDialogBuilder.create();
					ad.setTitle(getResources().getString(R.string.rate_us));
					ad.setIcon(R.drawable.icon);
					ad.setMessage(getResources().getString(R.string.rate_msg));
					ad.setButton(getResources().getString(R.string.yes1),new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1) 
						{
							Intent i1=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer"));
							startActivity(i1);
							arg0.cancel();
						}
					});
					ad.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{	
							// Declining the rating opens a second dialog that offers to send
							// feedback by email instead.
							AlertDialog ad1 = new AlertDialog.Builder(SaveShareActivity.this).create();
							ad1.setMessage(getResources().getString(R.string.sugg_msg));
							ad1.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() 
							{						
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									Intent email = new Intent(Intent.ACTION_SENDTO);
									// ACTION_SENDTO with a mailto: Uri limits the handlers to
									// email apps; the catch shows a toast when none is installed.
									email.setData(Uri.parse("mailto:"));
									String[] mail={"feedback@mail.example"};   
							        email.putExtra(Intent.EXTRA_EMAIL, mail); 
							        email.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
							        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_msg));
							        try {
							            startActivity(email);
							        } catch (ActivityNotFoundException anfe) {
							            Toast.makeText(SaveShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
							        }						
									dialog.cancel();
								}
							});
							ad1.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() 
							{					
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{		
									if (mInterstitialAd.isLoaded()) {
										mInterstitialAd.show();
									}
									else if(Ads_init.isLoaded())
										Ads_init.showInterstitialAd(SaveShareActivity.this
												.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
										else
									new Ads_init(SaveShareActivity.this
											.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));


									dialog.cancel();

								}
							});
							ad1.show();
							// The first dialog is closed once the second one is showing.
							dialog.cancel();
						}
					});
					ad.show();
			    }			
		});
	}

	/**
	 * Registers the saved file with MediaStore by its absolute path and PNG MIME type so gallery
	 * apps can list it; the returned Uri is not used.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		SaveShareActivity.this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/**
	 * Rating prompt shown from the save flow. Agreeing to rate, or choosing to send feedback,
	 * stores "rate" = true and ends future save-time prompts. Declining both shows an interstitial
	 * and leaves the flag false, so the prompt returns on a later save.
	 */
	public void ratedialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);		
		final AlertDialog ad = alertDialogBuilder.create();
		ad.setTitle(getResources().getString(R.string.rate_us));
		ad.setIcon(R.drawable.icon);
		ad.setMessage(getResources().getString(R.string.rate_msg));
		ad.setButton(getResources().getString(R.string.yes1),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				Intent i1=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer"));
				startActivity(i1);
				SharedPreferences.Editor edit=ratePreferences.edit();
				edit.putBoolean("rate", true);
				edit.commit();
				arg0.cancel();
			}
		});
		ad.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				AlertDialog ad1 = new AlertDialog.Builder(SaveShareActivity.this).create();
				ad1.setMessage(getResources().getString(R.string.sugg_msg));
				ad1.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() 
				{						
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						Intent email = new Intent(Intent.ACTION_SENDTO);
						email.setData(Uri.parse("mailto:"));
						String[] mail={"feedback@mail.example"};   
				        email.putExtra(Intent.EXTRA_EMAIL, mail); 
				        email.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
				        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_msg));
				        try {
				            startActivity(email);
				        } catch (ActivityNotFoundException anfe) {
				            Toast.makeText(SaveShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
				        }	
				        // The flag is stored even when no email app was found.
				        SharedPreferences.Editor edit=ratePreferences.edit();
						edit.putBoolean("rate", true);
						edit.commit();
						dialog.cancel();
					}
				});
				ad1.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() 
				{					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{		
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						}
						else if(Ads_init.isLoaded())
							Ads_init.showInterstitialAd(SaveShareActivity.this
									.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
							else
						new Ads_init(SaveShareActivity.this
								.getApplicationContext(),getPackageName(),getResources().getString(R.string.dev_name));
						// The suggestion dialog is closed after the ad attempt, whatever ad source
						// was used.
						dialog.cancel();

					}
				});
				ad1.show();
				dialog.cancel();
			}
		});
		ad.show();
	}
	
	/**
	 * Fits the bitmap into the screen width and the screen height minus forcal. For example, a
	 * 1080x1920 display with the default forcal of 102 passes a 1080x1818 box to
	 * ImageUtils.resizeBitmap, whose result replaces the argument.
	 */
	Bitmap resizeBitmap(Bitmap bitmap, int forcal) {
		DisplayMetrics metric;
		int width, height;
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels - forcal;
		bitmap=ImageUtils.resizeBitmap(bitmap,width,height);
		return bitmap;
	}
	/**
	 * Builds a default request and loads it into mInterstitialAd; onCreate is its only caller.
	 */
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
	/**
	 * True only when an active network exists and reports connected. A null active network counts
	 * as offline.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
