/*
 * Shows the picture held in the static edBitmap and starts the adjust, sticker and save-share
 * screens from button taps. The image is set again on every resume, so a bitmap that another
 * screen put into edBitmap appears on return. The sticker and save-share screens get the combined
 * header and footer height as the "forcal" extra. Save writes edBitmap as a PNG into a DCIM
 * subfolder named after the app_name string, watermarked unless the "isAdsDisabled" preference is
 * true, and then opens ShareActivity on that file. If writing fails with an IOException, a toast
 * is shown and the editor stays open.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The edit screen: shows the mix and opens the adjust, sticker and share screens, which read and
 * write edBitmap, or saves it with a watermark and opens ShareActivity on the file.
 */
public class PhotoEditor extends Activity {
    /** The picture being edited, handed between the screens. */
    static Bitmap edBitmap;
    /** The last saved picture as it was before the watermark. */
    static Bitmap withoutwatermark;
    /**
     * Shows edBitmap; it is filled in onResume, not in onCreate.
     */
    ImageView image;
    /**
     * Font for the watermark text, loaded once from the app's assets in onCreate.
     */
    Typeface ttf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_editor);
        image = (ImageView) findViewById(R.id.image);
        ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.adjust).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, CBSSActivity.class));
            }
        });
        findViewById(R.id.sticker).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // forcal() is read at click time, after layout has run; in onCreate both heights
                // would still be 0.
                startActivity(new Intent(PhotoEditor.this, StickerActivity.class).putExtra("forcal", forcal()));
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PhotoEditor.this, SaveShareActivity.class).putExtra("forcal", forcal()));
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the adjust and sticker screens, so whatever they left
        // in edBitmap is shown here.
        image.setImageBitmap(edBitmap);
    }

    /** The height in px that the header and footer take from the screen. */
    private int forcal() {
        // Heights are in px, for example a 60 px header and a 90 px footer give 150; it gives 0
        // before the first layout.
        return findViewById(R.id.header).getHeight() + findViewById(R.id.footer).getHeight();
    }

    private void save() {
        // Keeps the unmarked picture; watermark() draws on a copy, so edBitmap itself is left
        // without text.
        withoutwatermark = edBitmap;
        Bitmap bitmap = edBitmap;
        // The preference defaults to false, so every save is watermarked unless the flag was
        // written as true.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAdsDisabled", false))
            bitmap = watermark(edBitmap);
        File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getString(R.string.app_name));
        // The millisecond timestamp gives each save its own name; a second save in the same
        // millisecond would open the same path and overwrite it.
        String name = "Photo_" + System.currentTimeMillis() + ".png";
        File outFile = new File(outDir, name);
        try {
            // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
            // below throws FileNotFoundException, an IOException, which leads to the error toast.
            outDir.mkdirs();
            FileOutputStream outStream = new FileOutputStream(outFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error1) + " " + getString(R.string.save_image_), Toast.LENGTH_SHORT).show();
            // Returning here means ShareActivity is only opened after the stream was written and
            // closed.
            return;
        }
        startActivity(new Intent(this, ShareActivity.class).putExtra("path", outFile.getPath()).putExtra("name", name));
    }

    /** A copy with the app's name in the bottom right corner. */
    private Bitmap watermark(Bitmap source) {
        // Canvas needs a mutable bitmap, so the copy is made mutable in ARGB_8888; the source
        // bitmap is not drawn on.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(ttf);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Integer division by 20 with a floor of 12: a 100 px wide image gives 5 and is raised to
        // 12, and a 1080 px wide image gives 54.
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 20));
        paint.setTextAlign(Paint.Align.RIGHT);
        // Half the text size: with text size 54 the margin is 27, so the text ends 27 px from the
        // right edge and its baseline sits 27 px above the bottom.
        float margin = paint.getTextSize() / 2;
        // With Align.RIGHT the x value is where the text ends, so the name grows leftwards from
        // the corner.
        new Canvas(bitmap).drawText(getString(R.string.app_name), bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
        return bitmap;
    }
}
