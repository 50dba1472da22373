/*
 * Fetches the install data as soon as the screen opens. On HTTP 200 with a body, it stores the
 * data through InstallPreference, opens HomeCustomerActivity and closes itself. Any other code, an
 * empty body or a network failure shows the connection error dialog, and the screen stays open
 * without sending another request.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Medol.Install.InstallClass;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.webService.RetrofitWebService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: loads the install data (categories, cities, settings), keeps it and opens the main
 * screen.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        GetInstallWebService();
    }

    private void GetInstallWebService() {
        RetrofitWebService.getService(this).Install().enqueue(new Callback<InstallClass>() {
            @Override
            public void onResponse(Call<InstallClass> call, Response<InstallClass> response) {
                // The body check keeps a 200 response with no body from being saved as install
                // data.
                if (response.code() == 200 && response.body() != null) {
                    InstallPreference.SaveInstall(SplashActivity.this, response.body());
                    startActivity(new Intent(SplashActivity.this, HomeCustomerActivity.class));
                    // Finishing the splash screen keeps back on the home screen from returning
                    // here.
                    finish();
                } else {
                    ShowFailedToConnect();
                }
            }

            @Override
            public void onFailure(Call<InstallClass> call, Throwable t) {
                // A network failure gets the same dialog as a bad response.
                ShowFailedToConnect();
            }
        });
    }

    private void ShowFailedToConnect() {
        AppErrorsManager.showCustomErrorDialog(this, getString(R.string.error), getString(R.string.FailedtoConnectServer));
    }
}
