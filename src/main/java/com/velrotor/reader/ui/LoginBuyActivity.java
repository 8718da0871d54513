/*
 * Puts the login fragment of the AuthenticateManager's provider into the activity's content view.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

/**
 * Shows the login screen of the registered authentication provider.
 */
public class LoginBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack two login screens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GenericComponentWrapper.Companion.getComponent(getApplication())
                            .authenticateManager().getProvider().getLoginFragment())
                    .commit();
        }
    }
}
