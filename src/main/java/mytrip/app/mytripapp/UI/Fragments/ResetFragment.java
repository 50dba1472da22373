/*
 * Reads the new password, its confirmation and the code, checks each for emptiness, then sends
 * them with the phone from the arguments to the reset endpoint. The loader shows while the call
 * runs. A "success" status opens a dialog the user cannot cancel, and confirming it restarts the
 * app at the splash screen. An "error" or "fail" status, or a non-200 code, shows an error dialog
 * instead. The missing-code link replaces this fragment with ForgetPasswordFragment in the same
 * container.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripapp.Callback.InstallCallback;
import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of the password reset. The user enters the code sent by SMS and a new password twice.
 * The request is sent together with the phone passed in by the previous screen.
 */
public class ResetFragment extends Fragment implements View.OnClickListener {
    LinearLayout layout_chickcode;
    TextView notHaveCode_textview;
    private EditText codeEditText;
    private EditText new_passwordEditText;
    private EditText re_passwordEditText;
    Button btn_Chick;
    MKLoader mkLoader;
    TextView email_textview;
    /**
     * Set again to empty in onCreateView before the arguments are read, so a fragment created
     * without arguments sends an empty phone.
     */
    String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_reset, container, false);
        FontManager.applyFont(getActivity(),view);
        phone = "";
        initView(view);

        return view;
    }

    private void initView(View view) {
        ((ForgetPasswordActivity)getActivity()).SetTitleToolbar(getResources().getString(R.string.ResetPassword));

        mkLoader = view.findViewById(R.id.mkLoader);
        notHaveCode_textview = view.findViewById(R.id.notHaveCode_textview);
        email_textview = view.findViewById(R.id.email_textview);
        new_passwordEditText = view.findViewById(R.id.new_passwordEditText);
        re_passwordEditText = view.findViewById(R.id.re_passwordEditText);
        // Forced visible because the confirmation takes part in the required-field checks below;
        // if it stayed hidden it could never be filled.
        re_passwordEditText.setVisibility(View.VISIBLE);
        codeEditText = view.findViewById(R.id.codeEditText);
        btn_Chick = view.findViewById(R.id.btn_Chick);
        layout_chickcode = view.findViewById(R.id.layout_chickcode);

        btn_Chick.setOnClickListener(this);
        notHaveCode_textview.setOnClickListener(this);
        // The phone arrives in the arguments under the key "email". It is shown under the
        // sent-code text and sent with the reset request.
        if (getArguments()!=null)
        {
            phone= getArguments().getString("email");
        }

        // With an empty phone, only the sent-code text and a trailing line break are shown.
        email_textview.setText(getResources().getString(R.string.SentCodeFollowingMail)+"\n"+ phone);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.notHaveCode_textview:
                ToggleForgetChickUp();
                break;
            case R.id.btn_Chick:
                ResetPasswordWebService();
                break;
        }
    }

    /**
     * Checks run in a fixed order (new password, confirmation, code), and only the first empty
     * field is flagged. Input that is all spaces counts as empty after trim. The two passwords are
     * not compared here; both are sent and the server's status decides the outcome.
     */
    private void ResetPasswordWebService() {
        String newPass = new_passwordEditText.getText().toString().trim();
        String rePass = re_passwordEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newPass))
        {
            new_passwordEditText.setError(getString(R.string.required_field));
            new_passwordEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(rePass))
        {
            re_passwordEditText.setError(getString(R.string.required_field));
            re_passwordEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(code))
        {
            codeEditText.setError(getString(R.string.required_field));
            codeEditText.requestFocus();
        }
        else {

            // The loader is shown before enqueue; onResponse hides it for added fragments, and
            // onFailure always hides it.
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(getActivity()).ResetPassword(phone,newPass,rePass,code).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    // Stops before getResources() or getActivity() are used on a detached
                    // fragment, where getResources() throws; in that case the loader is left as it
                    // is.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.code()==200)
                    {
                        // Read before the status check so the same server message fills the
                        // success dialog and both error dialogs.
                        String messages = ReadMessageArray.read(response.body().getStatus().getMessage());
                        // Only "success", "error" and "fail" open a dialog; any other status just
                        // hides the loader.
                        if ("success".equals(response.body().getStatus().getStatus()))
                        {
                             // Not cancellable, so the user can only leave through the callback,
                             // which goes to the splash screen.
                             AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),getResources().getString(R.string.info),messages, new InstallCallback() {
                                 @Override
                                 public void onStatusDone(String status) {

                                     GoToLoginActivity();
                                 }
                             });
                         }
                         else if ("error".equals(response.body().getStatus().getStatus()))
                         {
                             AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),messages);

                         } else if ("fail".equals(response.body().getStatus().getStatus()))
                        {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),messages);

                        }
                    }

                    else
                    {
                        // For a non-200 code the body is not read; the HTTP reason phrase is shown
                        // instead.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),""+response.message());

                    }
                    mkLoader.setVisibility(View.GONE);



                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    // Here the loader is hidden before the isAdded check, so it is hidden even
                    // when the fragment has already been detached.
                    mkLoader.setVisibility(View.GONE);
                    if (!isAdded()) {
                        return;
                    }
                    // t.toString() shows the exception class name followed by its message.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),t.toString());

                }
            });

        }
    }


    /**
     * An empty bundle is passed on. The replace is not added to the back stack, so pressing back
     * does not return to this screen.
     */
    private void ToggleForgetChickUp() {
        Fragment fragment = new ForgetPasswordFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }


    private void GoToLoginActivity() {
        Intent intent = new Intent(getActivity(),SplashActivity.class);
        // CLEAR_TOP with NEW_TASK starts the splash screen, and finish() then closes the reset
        // host so back cannot reach it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
