/*
 * Hosts one RssDetailFragment for the article passed in the intent and wires the share, text size
 * and back actions to it.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.fragments.RssDetailFragment;

/**
 * One RSS article, from the extra "extra_rss_item", with share and text size actions.
 */
public class RssDetailActivity extends BaseActivity {

    private RssDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_detail_activity);
        // Reuses the fragment the manager restored after recreation, so a new one is made and
        // added only on first creation.
        fragment = (RssDetailFragment) getSupportFragmentManager().findFragmentById(R.id.rss_fragment_container);
        if (fragment == null) {
            fragment = RssDetailFragment.newInstance((FullRSS) getIntent().getSerializableExtra("extra_rss_item"));
            getSupportFragmentManager().beginTransaction().add(R.id.rss_fragment_container, fragment).commit();
        }
        // The listeners read the fragment field, which holds the restored or the new fragment by
        // this point. Text size steps by -10 and +10 per tap.
        findViewById(R.id.rss_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.shareRss();
            }
        });
        findViewById(R.id.rss_text_smaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.changeTextZoom(-10);
            }
        });
        findViewById(R.id.rss_text_larger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.changeTextZoom(10);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when the fragment's goBack returns false.
        if (!fragment.goBack()) {
            super.onBackPressed();
        }
    }
}
