/*
 * Gives access to a single ImageView through getImageView.
 */
package com.fenvolia.common.items;

import android.widget.ImageView;

public interface ImageProvider {
    ImageView getImageView();
}
