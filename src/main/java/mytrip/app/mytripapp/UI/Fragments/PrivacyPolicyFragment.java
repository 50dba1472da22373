/*
 * Shows the privacy text from the saved install settings as rendered HTML and sets the host
 * screen's toolbar title; if no install or no settings are saved, the body stays empty.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.InstallClass;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;

public class PrivacyPolicyFragment extends Fragment {
    MKLoader mkLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_about_app, container, false);
        FontManager.applyFont(getActivity(),view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ((ForgetPasswordActivity)getActivity()).SetTitleToolbar(getResources().getString(R.string.privacy_policy));

        TextView body_text = view.findViewById(R.id.body_text);
        InstallClass install = InstallPreference.GetInstall(getActivity());
        // Starts empty so that a missing install and missing settings both end in an empty body
        // rather than a null.
        String privacy = "";
        if (install!=null)
        {
            if (install.settings!=null)
            {
                privacy = install.settings.getPrivacy();
            }
        }
        body_text.setText(Html.fromHtml(privacy));
        FontManager.applyFont(getActivity(),body_text);
        mkLoader = view.findViewById(R.id.mkLoader);
    }
}
