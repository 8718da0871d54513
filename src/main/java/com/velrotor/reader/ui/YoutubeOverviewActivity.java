/*
 * Shows the playlist id from the intent extra as plain text in a TextView built in code; a missing
 * extra leaves the view empty.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.velrotor.reader.BaseActivity;

/**
 * The YouTube overview: shows the playlist it was opened with.
 */
public class YoutubeOverviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("com.velrotor.areader.youtube.playlist.id"));
        setContentView(view);
    }
}
