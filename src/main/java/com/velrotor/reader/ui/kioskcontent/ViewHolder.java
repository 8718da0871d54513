/*
 * Wraps one card view for RecyclerView and keeps it in a public final field, so binding code
 * reaches the layout without casting itemView.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A kiosk card; contentView is the card's inflated layout.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public final View contentView;

    public ViewHolder(View contentView) {
        super(contentView);
        this.contentView = contentView;
    }
}
