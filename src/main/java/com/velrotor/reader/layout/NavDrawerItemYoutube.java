/*
 * A drawer entry that opens the YouTube overview screen in a fresh task. It passes the playlist id
 * given through setPlaylistId, and the item id when present.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.velrotor.reader.ui.YoutubeOverviewActivity;

public class NavDrawerItemYoutube extends NavDrawerItemLayout {

    private String playlistId;

    public NavDrawerItemYoutube(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void startActivity() {
        Intent intent = new Intent(getContext(), YoutubeOverviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // If setPlaylistId was never called, this extra is still added, with a null value.
        intent.putExtra("com.velrotor.areader.youtube.playlist.id", playlistId);
        if (getItemId() != null) {
            intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }
}
