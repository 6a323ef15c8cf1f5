/*
 * A RecyclerView subclass that adds only the two-argument constructor, which layout inflation
 * calls with the XML attributes.
 */
package com.bratenix.ledflash.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme list's RecyclerView, inflated from fragment_video_list.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
