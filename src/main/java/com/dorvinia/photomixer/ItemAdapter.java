/*
 * Drives a draggable list of the picture's layer views. Each item pairs a stable id with the layer
 * View, and each row shows a quarter-size thumbnail taken from that layer's first child image. The
 * lock icon switches the layer's content description between "Locked" and "Unlocked": unlocking
 * attaches a MultiTouchListener1 to the layer and locking removes its touch listener. After each
 * switch it calls the activity's list fragment so the fragment can react.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class ItemAdapter extends DragItemAdapter<Pair<Long, View>, ItemAdapter.ViewHolder> {

    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    Activity activity;

    public ItemAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean mDragOnLongPress) {
        super();
        this.mLayoutId = layoutId;
        this.mGrabHandleId = grabHandleId;
        this.activity = activity;
        this.mDragOnLongPress = mDragOnLongPress;
        // The list goes to DragItemAdapter, which keeps it as mItemList.
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // v is the layer view on the picture, not the list row.
        final View v = mItemList.get(position).second;
        try {
            // This expects v to be a RelativeLayout whose first child is an ImageView holding a
            // BitmapDrawable. Any failure here, including casts and memory errors, falls back to
            // the no_image icon.
            Drawable drawable = ((ImageView) ((RelativeLayout) v).getChildAt(0)).getDrawable();
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Example: an 800x600 layer gives a 200x150 thumbnail; a side under 4 px becomes 0,
            // createScaledBitmap throws, and the fallback is used.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 4), (bitmap.getHeight() / 4), true);
            holder.mImage.setImageBitmap(resized);
        } catch (Exception | Error e) {
            e.printStackTrace();
            holder.mImage.setImageResource(R.drawable.no_image);
        }
        // The content description doubles as the lock state; any other value leaves img_lock as it
        // is.
        if (v.getContentDescription().equals("Locked"))
            holder.img_lock.setImageResource(R.drawable.ic_lock);
        else if (v.getContentDescription().equals("Unlocked"))
            holder.img_lock.setImageResource(R.drawable.ic_unlock);

        // A new listener is attached on every bind and captures this row's layer view.
        holder.img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (v.getContentDescription().equals("Locked")) {
                    v.setContentDescription("Unlocked");
                    v.setOnTouchListener(new MultiTouchListener1());
                    holder.img_lock.setImageResource(R.drawable.ic_unlock);
                }
                else  if (v.getContentDescription().equals("Unlocked")) {
                    v.setContentDescription("Locked");
                    v.setOnTouchListener(null);
                    holder.img_lock.setImageResource(R.drawable.ic_lock);
                }
                ((MainActivity) activity).listFragment.getLayoutChild(false);
            }
        });
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drag library tracks items by this id, so it must stay unique and stable for each
        // layer.
        return mItemList.get(position).first;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        ImageView img_lock;
        ImageView mImage;

        ViewHolder(final View itemView) {
            // The grab handle id and the long-press flag decide how the drag library starts a drag
            // from this row.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            mImage = (ImageView) itemView.findViewById(R.id.image1);
            img_lock = (ImageView) itemView.findViewById(R.id.img_lock);
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click.
            return true;
        }
    }
}
