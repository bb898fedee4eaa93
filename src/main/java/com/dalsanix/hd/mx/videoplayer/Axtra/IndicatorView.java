package com.dalsanix.hd.mx.videoplayer.Axtra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator shown while the videos are read.
 */
public class IndicatorView extends ProgressBar {
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
