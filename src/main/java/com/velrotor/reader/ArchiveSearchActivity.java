package com.velrotor.reader;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The archive search screen.
 */
public class ArchiveSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.navdrawer_item_archive_search);
        setContentView(view);
    }
}
