/*
 * A horizontal drawer row, inflated from a shared item layout, that shows an icon and a title;
 * subclasses change what it launches. Layout attributes set the target activity class, root flag,
 * request code, validation and offline availability, and the item id is resolved from the view's
 * id. A click goes through handleNavDrawerClick, which stores the activity that every later step
 * uses. It then either launches directly or, when validation is on and the network is up, shows
 * progress and hands this item and the activity to the validate-user task.
 * handleValidationNoAccess shows the not-logged-in dialog and is overridable.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemLayout extends LinearLayout {

    private static final String TAG = NavDrawerItemLayout.class.getSimpleName();

    public static final String EXTRA_NAV_DRAWER_ITEM_ID = "extra_nav_drawer_item_id";

    /**
     * Null until handleNavDrawerClick runs. startActivity, executeValidateUser and the dialog all
     * dereference it, so they need a click first.
     */
    protected BaseActivity mActivity;
    protected String mTitle;
    protected String mId;
    protected String mActivityClass;
    /**
     * The default is -1. With startActivityForResult, a negative code means no result is delivered
     * back.
     */
    protected int mRequestCode = -1;
    protected boolean mValidate;
    protected boolean mRootActivity;
    protected boolean mAvailableInOfflineMode;

    public NavDrawerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setFocusable(true);

        // Attaches the shared layout to this view, which lets setIcon and setTitle find R.id.icon
        // and R.id.title. It must run before both.
        LayoutInflater.from(context).inflate(R.layout.navdrawer_item, this, true);

        try {
            mId = Application.getVR().getResourceString(getId());
        } catch (Resources.NotFoundException e) {
            // Views without a resolvable id keep a null item id
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavDrawerArguments, 0, 0);
        mActivityClass = a.getString(R.styleable.NavDrawerArguments_nav_drawer_item_class);
        mRootActivity = a.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_root_activity, true);
        mRequestCode = a.getInt(R.styleable.NavDrawerArguments_nav_drawer_item_request_code, -1);
        mValidate = a.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_validate, false);
        // The offline default is the inverse of validate. For example, validate=true with no
        // offline attribute gives false, and validate=false gives true.
        mAvailableInOfflineMode = a.getBoolean(R.styleable.NavDrawerArguments_nav_drawer_item_available_offline, !mValidate);
        int iconId = a.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_icon, 0);
        int titleId = a.getResourceId(R.styleable.NavDrawerArguments_nav_drawer_item_title, 0);
        setIcon(iconId);
        // A title id of 0 means the attribute is absent, and the title text from the inflated
        // layout is left unchanged.
        if (titleId > 0) {
            setTitle(titleId);
        }
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
    }

    /**
     * Dereferences mActivity, so it is only safe after handleNavDrawerClick has stored it.
     */
    protected void executeValidateUser() {
        AuthenticateManager authenticateManager = GenericComponentWrapper.Companion.getComponent(mActivity.getApplication()).authenticateManager();
        NavDrawerValidateUserTask.Companion.execute(authenticateManager, mActivity, this);
    }

    public String getItemId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void handleNavDrawerClick(BaseActivity activity) {
        mActivity = activity;
        if (mValidate) {
            // Without a network, nothing starts at all: only a toast is shown.
            if (NetworksUtility.isNetworkAvailable()) {
                activity.showProgress(true);
                executeValidateUser();
            } else {
                Toast.makeText(mActivity, R.string.no_network, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity();
        }
    }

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

    public boolean isAvailableInOfflineMode() {
        return mAvailableInOfflineMode;
    }

    public boolean isRootActivity() {
        return mRootActivity;
    }

    public void setActivityClass(String activityClass) {
        mActivityClass = activityClass;
    }

    public void setIcon(int iconResourceId) {
        ImageView imageView = findViewById(R.id.icon);
        // A resource id of 0 or less hides the icon completely.
        imageView.setVisibility(iconResourceId > 0 ? VISIBLE : GONE);
        if (iconResourceId > 0) {
            imageView.setImageResource(iconResourceId);
        }
    }

    public void setItemId(String id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * Resolves the text through the context holder's resources and then goes through
     * setTitle(String), so subclass overrides of that method also apply here.
     */
    public void setTitle(Integer resourceId) {
        setTitle(ContextHolder.Companion.getInstance().volatileResources.getResourceString(resourceId));
    }

    public void setValidate(boolean validate) {
        mValidate = validate;
    }

    public boolean shouldValidate() {
        return mValidate;
    }

    protected void startActivity() {
        // A null or empty class name makes the click do nothing, without any message.
        if (mActivityClass != null && mActivityClass.length() > 0) {
            Intent intent = ActivityUtility.createIntent(mActivityClass);
            if (isRootActivity()) {
                // Root items replace the current task, while non-root items are stacked on top of
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            }
            if (intent != null) {
                if (getItemId() != null) {
                    intent.putExtra(EXTRA_NAV_DRAWER_ITEM_ID, getItemId());
                }
                // With the default code of -1, this behaves like a plain start with no result.
                mActivity.startActivityForResult(intent, mRequestCode);
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
