/*
 * Takes a phone number, sends it to the server's forgot-password call through Retrofit, and
 * reports the outcome in dialogs. On an HTTP 200 reply whose status is "success", a
 * non-cancellable info dialog is shown. Only after its callback fires does this fragment replace
 * itself with ResetFragment, passing the phone along. The loader view belongs to the host
 * activity's layout, and the host must be a ForgetPasswordActivity because initView casts it to
 * set the toolbar title.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripapp.Callback.InstallCallback;
import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {


    EditText phoneEditText;
    MKLoader mkLoader;
    Button btn_send;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Looked up on the activity, not on the inflated view, so the loader is shared with the
        // host and must exist in the activity's layout.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        phoneEditText = view.findViewById(R.id.phoneEditText);
        btn_send = view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.forget_password));
    }

    @Override
    public void onClick(View view) {
        // Only btn_send is given this listener in initView, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btn_send:
                ForgetPasswordWebService();
                break;
        }
    }

    private void ForgetPasswordWebService() {
        // Trimming makes input of only spaces count as empty, so "   " shows the required-field
        // error and sends no request.
        final String phone = phoneEditText.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            phoneEditText.setError(getString(R.string.required_field));
            phoneEditText.requestFocus();
        } else {
            // Shown before the request is queued and hidden again in the callbacks.
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(getActivity()).ForgetPassword(phone).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    Log.e("ForgetPassword", response.toString());
                    // The callback can arrive after the fragment has been detached, and
                    // getActivity and getResources would not be usable then, so the method stops
                    // here.
                    if (!isAdded()) {
                        return;
                    }
                    // Only HTTP 200 reads the body. Any other code, such as 404 or 500, shows the
                    // generic connection-failure text. A body status other than the three strings
                    // below shows no dialog but still reaches the loader hide.
                    if (response.code() == 200) {
                        // Read once before branching so that every status branch shows the same
                        // server message.
                        String Message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), Message, new InstallCallback() {
                                @Override
                                public void onStatusDone(String status) {
                                    // Navigation waits for the dialog's callback, so the user
                                    // reads the message before the screen changes.
                                    ToggleForgetChickUp(phone);
                                }
                            });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.FailedtoConnectServer));
                    }
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    mkLoader.setVisibility(View.GONE);
                    Log.e("ForgetPassword", String.valueOf(t.getMessage()));
                    if (!isAdded()) {
                        return;
                    }
                    // The dialog text is t.toString(), which is the exception class name followed
                    // by its message.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
                }
            });
        }
    }


    /**
     * The trimmed phone is stored under the key "email", which ResetFragment reads.
     */
    private void ToggleForgetChickUp(String phone) {
        Fragment fragment = new ResetFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("email", phone);
        fragment.setArguments(args);
        // Replaces whatever fragment is in the R.id.fragment container. Without addToBackStack,
        // Back does not return to this form.
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
