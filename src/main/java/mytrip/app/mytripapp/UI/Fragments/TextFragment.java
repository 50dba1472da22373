package mytrip.app.mytripapp.UI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;

/**
 * A titled text screen of ForgetPasswordActivity: about, contact us and the profile.
 */
public class TextFragment extends Fragment {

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
        FontManager.applyFont(getActivity(), view);
        return view;
    }
}
