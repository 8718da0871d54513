/*
 * A drawer entry that is shown or hidden by a boolean resource. When started, it replaces the
 * current task with the archive search screen and passes along its item id if it has one.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;

public class NavDrawerItemArchiveSearch extends NavDrawerItemLayout {

    public NavDrawerItemArchiveSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The archive_search flag is read once, at construction. GONE takes the row out of the
        // layout instead of leaving an empty gap.
        setVisibility(Application.getVR().getBoolean(R.bool.archive_search) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startActivity() {
        Intent intent = new Intent(getContext(), ArchiveSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (getItemId() != null) {
            intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
        }
        mActivity.startActivity(intent);
        // Passing 0 for both animations turns off the transition into the new task.
        mActivity.overridePendingTransition(0, 0);
    }
}
