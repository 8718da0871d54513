/*
 * Kiosk card holder for ads; it adds only its own type to ViewHolder.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

/**
 * A kiosk card that holds an ad.
 */
public class AdCardViewHolder extends ViewHolder {

    public AdCardViewHolder(View contentView) {
        super(contentView);
    }
}
