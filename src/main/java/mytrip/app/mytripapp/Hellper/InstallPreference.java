package mytrip.app.mytripapp.Hellper;

import android.content.Context;

import com.google.gson.Gson;

import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.Medol.Install.InstallClass;

/**
 * Keeps the install data (categories, cities, settings) that the splash screen loads.
 */
public class InstallPreference {
    private static final String KEY = "install";

    public static void SaveInstall(Context context, InstallClass install) {
        AppPreferences.saveString(context, KEY, new Gson().toJson(install));
    }

    /**
     * Returns null before the first install data is saved.
     */
    public static InstallClass GetInstall(Context context) {
        String json = AppPreferences.getString(context, KEY);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, InstallClass.class);
    }
}
