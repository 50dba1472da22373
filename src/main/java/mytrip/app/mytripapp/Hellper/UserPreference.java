package mytrip.app.mytripapp.Hellper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.Medol.Install.User;

/**
 * The signed-in user, kept as JSON under "userJson"; log out writes "0" there.
 */
public class UserPreference {

    /**
     * Returns null when nobody is signed in.
     */
    public static User GetUser(Context context) {
        String userJson = AppPreferences.getString(context, "userJson");
        if (userJson == null || TextUtils.equals("0", userJson)) {
            return null;
        }
        return new Gson().fromJson(userJson, User.class);
    }
}
