/*
 * Hosts one of several screens in a single fragment container. On first creation, the "tag" extra
 * is compared with localized titles to choose the privacy, about, contact or profile text screen,
 * and any other tag gives the password reset. About and contact texts come from the saved install
 * settings; the profile text is built from the saved user. Hosted fragments can change the toolbar
 * text through SetTitleToolbar.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Hellper.UserPreference;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.InstallClass;
import mytrip.app.mytripapp.Medol.Install.Settings;
import mytrip.app.mytripapp.Medol.Install.User;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Fragments.ForgetPasswordFragment;
import mytrip.app.mytripapp.UI.Fragments.PrivacyPolicyFragment;
import mytrip.app.mytripapp.UI.Fragments.TextFragment;

/**
 * Hosts the password reset and the text screens. The localized title given as "tag" picks the
 * screen; without one the password reset starts.
 */
public class ForgetPasswordActivity extends FragmentActivity {
    /**
     * The toolbar title, written by the hosted fragments through SetTitleToolbar.
     */
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        toolbar_title = findViewById(R.id.toolbar_title);
        // Only the title gets the app font here; the fragments' views are not walked.
        FontManager.applyFont(this, toolbar_title);
        // Skipped on recreation because the fragment manager restores the shown fragment;
        // replacing it would reset it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, SelectFragment(getIntent().getStringExtra("tag")))
                    .commit();
        }
    }

    /**
     * The tag is compared with strings in the current language, so callers must pass the same
     * resource text. A null or unknown tag falls through to the password reset.
     */
    private Fragment SelectFragment(String tag) {
        InstallClass install = InstallPreference.GetInstall(this);
        // Falls back to an empty Settings when there is no install data, so the about and contact
        // screens get null text instead of failing here.
        Settings settings = install != null && install.settings != null ? install.settings : new Settings();
        if (TextUtils.equals(getString(R.string.privacy_policy), tag)) {
            return new PrivacyPolicyFragment();
        } else if (TextUtils.equals(getString(R.string.Aboutapp), tag)) {
            return TextFragment.newInstance(tag, settings.getAbout());
        } else if (TextUtils.equals(getString(R.string.ContactUs), tag)) {
            return TextFragment.newInstance(tag, settings.getContact());
        } else if (TextUtils.equals(getString(R.string.Profile), tag)) {
            return TextFragment.newInstance(tag, ProfileText());
        }
        return new ForgetPasswordFragment();
    }

    /**
     * Three labelled lines, or the not-signed-in text when no user is saved.
     */
    private String ProfileText() {
        User user = UserPreference.GetUser(this);
        if (user == null) {
            return getString(R.string.NotSignedIn);
        }
        // A user without a city shows "-" after the City label.
        String city = user.getCity() != null ? user.getCity().getFinal_name() : "-";
        return getString(R.string.Name) + ": " + user.getName() + "\n"
                + getString(R.string.Phone) + ": " + user.getPhone() + "\n"
                + getString(R.string.City) + ": " + city;
    }

    /**
     * Public so that hosted fragments can set the title through their activity.
     */
    public void SetTitleToolbar(String title) {
        toolbar_title.setText(title);
    }
}
