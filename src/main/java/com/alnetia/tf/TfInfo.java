package com.alnetia.tf;

import android.widget.RelativeLayout;

/** What TfActivity hands each component: the main activity and the layout that holds the view. */
public class TfInfo {
    public TfActivity activity_;
    /**
     * A RelativeLayout, so views added here use RelativeLayout params.
     */
    public RelativeLayout layout_;
}
