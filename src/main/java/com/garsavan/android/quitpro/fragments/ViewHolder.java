/*
 * Holds a grid cell's icon and indicator views, kept as the cell's tag.
 */
package com.garsavan.android.quitpro.fragments;

import android.view.View;
import android.widget.ImageView;

class ViewHolder {
    ImageView icon;
    View indicator;
}
