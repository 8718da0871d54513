package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class NavDrawerItemWebLink extends NavDrawerItemWeb {

    public NavDrawerItemWebLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitle(String title) {
        // Also called from the base constructor for XML titles, so webTitle is set before
        // NavDrawerItemWeb applies its app_name default.
        super.setTitle(title);

        // When the title is set, we also want the web title
        // to be set.
        webTitle = title;
    }

    @Override
    public void setUrl(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }
}
