/*
 * Runs the mixer screen. The toolbar buttons switch between the background picker, the layer list
 * and erase mode, hiding the other panels or calling setEraseMode(false) first so only one is
 * open. A new photo goes through the system picker, a copy in the cache and CropActivity1, and
 * then addLayer wraps it in a RelativeLayout whose first child is a DrawingView.
 * selectedDrawingView, setEraseMode and the seek bars all cast that first child. Done copies
 * main_rel's drawing cache into the static PhotoEditor.edBitmap before it starts PhotoEditor.
 */
package com.dorvinia.photomixer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The mixer: a background with photos as layers on it, which are moved, scaled, turned, erased,
 * reordered and locked, then handed to PhotoEditor as one picture.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Request codes that tell the picker's result apart from the crop's in onActivityResult.
     */
    static final int PICK_IMAGE = 1;
    static final int CROP_IMAGE = 2;
    /**
     * Preference key that continueTut1 sets, after which the erase hint stays hidden.
     */
    private static final String TUT1_SEEN = "tut1Seen";

    /** The erase panel. DrawingView hides it while a finger is down and shows it after. */
    static View clear_rel;
    /**
     * Static so that the static continueTut1 can reach it; it holds the view of the most recently
     * created activity.
     */
    private static TextView tut_text;

    /**
     * Holds the background plus the layers, and only its RelativeLayout children count as layers
     * here and in ListFragment.
     */
    RelativeLayout main_rel;
    ImageView background;
    BrushView brushView;
    ListFragment listFragment;
    FirstFragment firstFragment;
    View background_panel, list_panel;
    SeekBar brush_size, blur_size, offset_size;
    /**
     * Null until a layer is added or touched, and undo, redo and the bars do nothing while it is
     * null.
     */
    RelativeLayout selectedLayer;
    /**
     * Layer ids start at 1 and only grow, so each layer gets its own id, which ListFragment uses
     * as the item id.
     */
    private int nextLayerId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        background = (ImageView) findViewById(R.id.background);
        brushView = (BrushView) findViewById(R.id.brush_view);
        clear_rel = findViewById(R.id.clear_rel);
        tut_text = (TextView) findViewById(R.id.tut_text);
        background_panel = findViewById(R.id.background_panel);
        list_panel = findViewById(R.id.list_panel);
        brush_size = (SeekBar) findViewById(R.id.brush_size);
        blur_size = (SeekBar) findViewById(R.id.blur_size);
        offset_size = (SeekBar) findViewById(R.id.offset_size);

        listFragment = new ListFragment();
        // commit is asynchronous, so the fragment's view may not exist yet; getLayoutChild returns
        // early until its adapter is set.
        getSupportFragmentManager().beginTransaction().add(R.id.list_panel, listFragment).commit();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_background).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEraseMode(false);
                list_panel.setVisibility(View.GONE);
                showBackgrounds();
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEraseMode(false);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_erase).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                background_panel.setVisibility(View.GONE);
                list_panel.setVisibility(View.GONE);
                // Toggles erase mode from the panel's current visibility.
                setEraseMode(clear_rel.getVisibility() != View.VISIBLE);
            }
        });
        findViewById(R.id.btn_layers).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEraseMode(false);
                background_panel.setVisibility(View.GONE);
                toggle(list_panel);
                // Refreshed on each press, so the list shows layers added or removed since it was
                // last open.
                listFragment.getLayoutChild(false);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEraseMode(false);
                brushView.setDrawingEnable(false);
                main_rel.setDrawingCacheEnabled(true);
                // The cache is copied with createBitmap before caching is turned off, because
                // turning it off frees the cached bitmap.
                PhotoEditor.edBitmap = Bitmap.createBitmap(main_rel.getDrawingCache());
                main_rel.setDrawingCacheEnabled(false);
                startActivity(new Intent(MainActivity.this, PhotoEditor.class));
            }
        });
        findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only on the selected layer, and does nothing when no layer is selected.
                DrawingView drawingView = selectedDrawingView();
                if (drawingView != null) {
                    drawingView.undoChange();
                    drawingView.invalidate();
                }
            }
        });
        findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DrawingView drawingView = selectedDrawingView();
                if (drawingView != null) {
                    drawingView.redoChange();
                    drawingView.invalidate();
                }
            }
        });
        // One listener serves all three bars, and any change sends all three current values, so
        // the layer always gets a full set.
        SeekBar.OnSeekBarChangeListener brushListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DrawingView drawingView = selectedDrawingView();
                // fromUser is not checked, so the setProgress calls in setEraseMode pass through
                // here too.
                if (drawingView != null)
                    drawingView.setBrushSizes(brush_size.getProgress(), blur_size.getProgress(), offset_size.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brush_size.setOnSeekBarChangeListener(brushListener);
        blur_size.setOnSeekBarChangeListener(brushListener);
        offset_size.setOnSeekBarChangeListener(brushListener);
    }

    private void toggle(View panel) {
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void showBackgrounds() {
        toggle(background_panel);
        // The fragment is built only on the first show; later presses just toggle the panel.
        if (firstFragment != null)
            return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        firstFragment = new FirstFragment();
        // Both values are written by BackgroundsData, and an empty string is passed if they were
        // never stored.
        firstFragment.setBackgroundNameAndThumbnails(preferences.getString(BackgroundsData.BACKGROUND_NAMES, ""),
                preferences.getString(BackgroundsData.BACKGROUND_PATH, ""));
        // commitNow makes the fragment's view exist right away, so getView() can be used on the
        // next line.
        getSupportFragmentManager().beginTransaction().add(R.id.background_panel, firstFragment).commitNow();
        ((AdapterView<?>) firstFragment.getView().findViewById(R.id.gridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCanvasBackground((String) parent.getItemAtPosition(position));
            }
        });
    }

    /** Shows the image at path (a bundled asset) as the canvas background, fitted to the canvas. */
    void setCanvasBackground(String path) {
        try {
            InputStream in = getAssets().open(path.substring(BackgroundsData.ASSET_PREFIX.length()));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Uses main_rel's current size, which is what it measured at its last layout.
            background.setImageBitmap(ImageUtils.resizeBitmap(bitmap, main_rel.getWidth(), main_rel.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.check_import, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop is ignored.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            try {
                // CropActivity1 reads a file path, so the picked content is copied to the cache.
                File file = new File(getCacheDir(), "picked_image");
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
                out.close();
                // The "uri" extra carries a file path, not a content URI.
                startActivityForResult(new Intent(this, CropActivity1.class).putExtra("uri", file.getPath()), CROP_IMAGE);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.check_import, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CROP_IMAGE && CropActivity1.bitmap != null) {
            addLayer(CropActivity1.bitmap);
        }
    }

    /** Adds the bitmap as a new, selected layer on top of the canvas. */
    void addLayer(Bitmap bitmap) {
        RelativeLayout layer = new RelativeLayout(this);
        layer.setId(nextLayerId++);
        layer.setContentDescription("Unlocked");
        // The listener selects this layer on touch down and moves, scales and turns it.
        layer.setOnTouchListener(new MultiTouchListener1());
        DrawingView drawingView = new DrawingView(this);
        drawingView.setBrushView(brushView);
        drawingView.setBitmap(bitmap);
        // The DrawingView must stay child 0, because selectedDrawingView and setEraseMode read
        // getChildAt(0).
        layer.addView(drawingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it is drawn above every earlier layer.
        main_rel.addView(layer, params);
        selectLayer(layer);
        listFragment.getLayoutChild(true);
    }

    void selectLayer(RelativeLayout layer) {
        // Turning erase mode off and on again moves erase touch from the old layer to the new one
        // and loads the new layer's brush sizes into the bars.
        boolean erasing = clear_rel.getVisibility() == View.VISIBLE;
        setEraseMode(false);
        selectedLayer = layer;
        if (erasing)
            setEraseMode(true);
    }

    private DrawingView selectedDrawingView() {
        return selectedLayer == null ? null : (DrawingView) selectedLayer.getChildAt(0);
    }

    /** Erase mode lets a finger erase the selected layer, with the erase panel shown. */
    void setEraseMode(boolean on) {
        // Erase touch is cleared on every layer first, so at most one layer erases at a time.
        for (int i = 0; i < main_rel.getChildCount(); i++) {
            if (main_rel.getChildAt(i) instanceof RelativeLayout)
                ((DrawingView) ((RelativeLayout) main_rel.getChildAt(i)).getChildAt(0)).enableTouchClear(false);
        }
        DrawingView drawingView = selectedDrawingView();
        // With no layer selected, the panel stays hidden even when on is true.
        if (!on || drawingView == null) {
            clear_rel.setVisibility(View.GONE);
            tut_text.setVisibility(View.GONE);
            return;
        }
        drawingView.enableTouchClear(true);
        // Read all three before setting any bar, as each bar hands all three back to the layer.
        int brush = drawingView.getBrushSize1(), blur = drawingView.getBlurMaskSize1(), offset = drawingView.getOffset1();
        brush_size.setProgress(brush);
        blur_size.setProgress(blur);
        offset_size.setProgress(offset);
        clear_rel.setVisibility(View.VISIBLE);
        // The hint shows each time erase mode opens until TUT1_SEEN is set.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(TUT1_SEEN, false))
            tut_text.setVisibility(View.VISIBLE);
    }

    /** Called after each erase stroke: the first-run hint has done its work and never shows again. */
    static void continueTut1() {
        // Returns early when no activity has set tut_text or the hint is already hidden, so the
        // preference is written once for each time the hint is shown.
        if (tut_text == null || tut_text.getVisibility() != View.VISIBLE)
            return;
        tut_text.setVisibility(View.GONE);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(tut_text.getContext()).edit();
        editor.putBoolean(TUT1_SEEN, true);
        editor.commit();
    }
}
