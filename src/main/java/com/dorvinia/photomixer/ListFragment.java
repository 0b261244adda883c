package com.dorvinia.photomixer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * The layer list: one item for each layer of MainActivity's canvas, bottom first. Dragging an item
 * to another place moves its layer to the same place in the stacking order.
 */
public class ListFragment extends Fragment {
    private DragListView dragListView;
    private ItemAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        dragListView = (DragListView) inflater.inflate(R.layout.fragment_list, container, false);
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty, and getLayoutChild fills it. Each item pairs a layer's view id with the
        // layer view.
        adapter = new ItemAdapter(getActivity(), new ArrayList<Pair<Long, View>>(), R.layout.list_item, R.id.grab_handle, false);
        dragListView.setAdapter(adapter, true);
        // Items move only up and down.
        dragListView.setCanDragHorizontally(false);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop in place changes nothing, so the canvas is left alone.
                if (fromPosition != toPosition)
                    restackLayers();
            }
        });
        // adapter is null until just above, so getLayoutChild calls made before this do nothing.
        getLayoutChild(false);
        return dragListView;
    }

    /** Rebuilds the list from the canvas's layers; with scrollToNewest it shows the last one. */
    public void getLayoutChild(boolean scrollToNewest) {
        if (adapter == null)
            return;
        ViewGroup canvas = ((MainActivity) getActivity()).main_rel;
        ArrayList<Pair<Long, View>> layers = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            View child = canvas.getChildAt(i);
            // Only RelativeLayout children of the canvas count as layers.
            if (child instanceof RelativeLayout)
                layers.add(new Pair<>((long) child.getId(), child));
        }
        adapter.setItemList(layers);
        if (scrollToNewest && !layers.isEmpty())
            dragListView.getRecyclerView().scrollToPosition(layers.size() - 1);
    }

    /** Puts the canvas's layers in the list's order, above the background. */
    private void restackLayers() {
        ViewGroup canvas = ((MainActivity) getActivity()).main_rel;
        // Re-adding each layer puts it on top, so after the loop the first item is lowest and the
        // last is topmost. Children that are not layers end up under all of them.
        for (Pair<Long, View> item : adapter.getItemList()) {
            // The same view is re-added, so it keeps its id, its params with the centring rule,
            // its touch listener and its transforms.
            canvas.removeView(item.second);
            canvas.addView(item.second);
        }
    }
}
