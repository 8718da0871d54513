package com.velrotor.reader;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen of the reader; its layouts may hold a progress_bar view that showProgress toggles.
 */
public class BaseActivity extends FragmentActivity {

    public void showProgress(boolean show) {
        View progress = findViewById(R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
