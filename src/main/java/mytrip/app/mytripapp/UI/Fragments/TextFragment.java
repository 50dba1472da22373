/*
 * Puts its two string arguments on screen: newInstance stores title and body in the fragment's
 * arguments, and onCreateView reads them back, sending the title to the host's toolbar through
 * SetTitleToolbar and the body into body_text. Only a ForgetPasswordActivity can host it, because
 * getActivity() is cast to that class without a check.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;

/**
 * A titled text screen of ForgetPasswordActivity: about, contact us and the profile. The profile
 * also has a button to the account form.
 */
public class TextFragment extends Fragment {

    /**
     * The keys "title" and "body" written here must match the ones onCreateView reads back from
     * getArguments().
     */
    public static TextFragment newInstance(String title, String body) {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getArguments().getString("title"));
        TextView body_text = view.findViewById(R.id.body_text);
        body_text.setText(getArguments().getString("body"));
        // The title also picks the screen's kind: only a title equal to the Profile string shows
        // btn_account. TextUtils.equals also copes with a null title and returns false for it.
        if (TextUtils.equals(getString(R.string.Profile), getArguments().getString("title"))) {
            View btn_account = view.findViewById(R.id.btn_account);
            btn_account.setVisibility(View.VISIBLE);
            btn_account.setOnClickListener(v -> startActivity(new Intent(getActivity(), RegisterActivity.class)));
        }
        FontManager.applyFont(getActivity(), view);
        return view;
    }
}
