/*
 * Collects a name, phone, password and a city picked from the install cities, checks them in that
 * order, and sends them with the city id to the Register service. The city list's click handler is
 * the only code that sets CityID, and the check reads it before any request is made. On a success
 * status the returned user is saved as a JSON string and the token as a plain string in
 * AppPreferences, and the app restarts at SplashActivity. Other statuses, HTTP codes and network
 * failures show an error dialog and leave the form as it is.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.Cities;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Adapters.RecyclerCities;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account form. The saved token goes with the call, so a signed-in user updates the same
 * account; otherwise the server signs in the user with this phone and password, or makes a new one.
 * A saved account starts the app again from the splash screen.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
    EditText name_edittext, phone_edittext, password_edittext, edittext_city;
    LinearLayout layout_recycler_city;
    RecyclerView recyclerView_city;
    MKLoader mkLoader;
    /**
     * Id of the picked city; -1 means none is picked yet, and RegisterWebService sends nothing
     * while it stays -1.
     */
    int CityID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        FontManager.applyFont(this, findViewById(R.id.layout));
        name_edittext = findViewById(R.id.name_edittext);
        phone_edittext = findViewById(R.id.phone_edittext);
        password_edittext = findViewById(R.id.password_edittext);
        edittext_city = findViewById(R.id.edittext_city);
        layout_recycler_city = findViewById(R.id.layout_recycler_city);
        recyclerView_city = findViewById(R.id.recyclerView_city);
        mkLoader = findViewById(R.id.mkLoader);
        // These three views all go to onClick, which tells them apart by view id.
        findViewById(R.id.layout_editcity).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.forget_password_text).setOnClickListener(this);
        // The cities come from the install data the splash screen saved, so the list is built once
        // here and only shown or hidden later.
        setupRecyclerCity(InstallPreference.GetInstall(this).Cities);
    }

    private void setupRecyclerCity(final List<Cities> citiesList) {
        // Picking a row closes the list, shows the city's name in the city field and records its
        // id for the request.
        RecyclerCities adapter_city = new RecyclerCities(this, citiesList, R.layout.row_city, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                layout_recycler_city.setVisibility(View.GONE);
                edittext_city.setText("" + citiesList.get(position).getFinal_name());
                // Clears the required-field error that ShowRequired set if register was pressed
                // before a city was chosen.
                edittext_city.setError(null);
                // The id, not the shown name, is what the Register call sends.
                CityID = citiesList.get(position).getId();
            }
        });
        recyclerView_city.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_city.setAdapter(adapter_city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_editcity:
                // Tapping the city field shows the city list, and tapping it again hides it.
                layout_recycler_city.setVisibility(layout_recycler_city.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_register:
                RegisterWebService();
                break;
            case R.id.forget_password_text:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * The first empty field shows an inline error and nothing is sent.
     */
    private void RegisterWebService() {
        // Trimming makes a field of only spaces count as empty: "  " becomes "" and fails the
        // check below.
        String name = name_edittext.getText().toString().trim();
        String phone = phone_edittext.getText().toString().trim();
        String password = password_edittext.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure; with both name and phone
        // empty, only the name field gets the error and focus.
        if (TextUtils.isEmpty(name)) {
            ShowRequired(name_edittext);
        } else if (TextUtils.isEmpty(phone)) {
            ShowRequired(phone_edittext);
        } else if (TextUtils.isEmpty(password)) {
            ShowRequired(password_edittext);
        } else if (CityID == -1) {
            ShowRequired(edittext_city);
        } else {
            // The loader stays visible until onResponse or onFailure hides it.
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(this).Register(name, phone, password, CityID).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // Only an HTTP 200 body is read; any other code shows the generic connection
                    // error instead of the server's message.
                    if (response.code() == 200) {
                        // The message is read once before the status checks so that both the error
                        // and the fail branches can show it.
                        String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppPreferences.saveString(RegisterActivity.this, "userJson", new Gson().toJson(response.body().getUser()));
                            AppPreferences.saveString(RegisterActivity.this, "token", response.body().getToken());
                            // The splash screen loads the install data again and opens the home
                            // screen; finish() removes this form so that back does not return to
                            // it.
                            Intent intent = new Intent(RegisterActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getString(R.string.error), msg);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getString(R.string.error), msg);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getString(R.string.error), getString(R.string.FailedtoConnectServer));
                    }
                    // Runs after every HTTP outcome, including a status that matches none of the
                    // three branches.
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    mkLoader.setVisibility(View.GONE);
                    // Shows the throwable's own text, not a translated message.
                    AppErrorsManager.showCustomErrorDialog(RegisterActivity.this, getString(R.string.error), t.toString());
                }
            });
        }
    }

    /**
     * Marks one field and moves focus to it so the user lands on the field that failed.
     */
    private void ShowRequired(EditText editText) {
        editText.setError(getString(R.string.required_field));
        editText.requestFocus();
    }
}
