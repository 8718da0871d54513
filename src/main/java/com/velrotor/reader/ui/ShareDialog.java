/*
 * Sends the RSS title as the subject and the title plus the URL on the next line as the text,
 * through ACTION_SEND. The chooser is titled with the RSS title.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;

import com.velrotor.reader.base.model.FullRSS;

/**
 * Shares an RSS item's title and URL through the apps the user picks.
 */
public class ShareDialog {

    public void share(Activity activity, FullRSS rss) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, rss.getTitle())
                .putExtra(Intent.EXTRA_TEXT, rss.getTitle() + "\n" + rss.getUrl());
        activity.startActivity(Intent.createChooser(intent, rss.getTitle()));
    }
}
