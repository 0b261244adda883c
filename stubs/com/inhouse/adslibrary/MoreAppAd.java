// Stand-in for the maker's house-ads "more apps" row: the service is not reachable here, so the
// list stays empty and only its label shows.
package com.inhouse.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {
    public TextView otherapps;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        otherapps = new TextView(context);
        otherapps.setText("More apps");
        addView(otherapps, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void load(String devName) {
    }

    public void requestandload(String packageName, String devName) {
    }

    public void settypeface(Typeface typeface, int style) {
        otherapps.setTypeface(typeface, style);
    }
}
