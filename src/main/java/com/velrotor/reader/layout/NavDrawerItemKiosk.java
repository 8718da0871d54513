/*
 * A drawer entry for the kiosk screen that marks itself unavailable offline. Its intent targets
 * the configured activity class, clears the current task and carries the item id when present.
 * When validation denies access, it shows a dialog that cannot be dismissed without pressing OK,
 * which opens the login/buy screen.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemKiosk extends NavDrawerItemLayout {

    public NavDrawerItemKiosk(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This overrides the attribute value that the parent constructor has already read.
        mAvailableInOfflineMode = false;
    }

    /**
     * The intent can be built without being started. Its target comes from mActivityClass, set by
     * the layout attribute or setActivityClass.
     */
    public Intent getKioskIntent() {
        Intent intent = ActivityUtility.createIntent(mActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (getItemId() != null) {
            intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
        }
        return intent;
    }

    @Override
    protected void handleValidationNoAccess() {
        new AlertDialog.Builder(mActivity)
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.login_message_title)
                .setMessage(R.string.you_are_not_logged_in)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(mActivity, LoginBuyActivity.class);
                        mActivity.startActivity(intent);
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void startActivity() {
        Intent intent = getKioskIntent();
        // Unlike the parent, this starts without a request code, so no result comes back and the
        // root flag is not consulted.
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }


}
