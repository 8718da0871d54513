package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;

import java.util.Map;

/**
 * The signed-in user's data: the user token (the preference_unique_id setting) and, in the
 * user_preferences file, user_data_custom_NAME for each name in authenticate_user_data_custom.
 */
public class UserPreferences {

    private static final UserPreferences INSTANCE = new UserPreferences();

    public static UserPreferences getInstance() {
        return INSTANCE;
    }

    public String getUserToken() {
        return ReaderPreferenceUtilities.getString("preference_unique_id");
    }

    public void setUserToken(String userToken) {
        ReaderPreferenceUtilities.putString("preference_unique_id", userToken);
    }

    /**
     * Stores the answer's value of each configured custom user data name.
     */
    public void setUserData(Map<String, String> userData) {
        Context context = Application.getAppContext();
        SharedPreferences.Editor edit = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit();
        for (String name : Application.getVR().getStringArray(R.array.authenticate_user_data_custom)) {
            if (userData.containsKey(name)) {
                edit.putString("user_data_custom_" + name, userData.get(name));
            }
        }
        edit.commit();
    }
}
