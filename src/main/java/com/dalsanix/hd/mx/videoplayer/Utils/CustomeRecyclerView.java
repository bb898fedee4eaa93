package com.dalsanix.hd.mx.videoplayer.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of the folder and video screens.
 */
public class CustomeRecyclerView extends RecyclerView {
    public CustomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
