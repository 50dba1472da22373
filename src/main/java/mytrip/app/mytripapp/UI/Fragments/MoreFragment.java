/*
 * Shows a fixed menu of entries, each with a numeric id, and routes taps through SwitchByIdItem by
 * that id. Depending on the id, a tap switches a tab in the host activity, opens
 * ForgetPasswordActivity with a "tag" extra, opens the map, logs out, or opens a store listing.
 * The map entry checks fine-location permission. When it is granted, getLocation checks that a
 * location provider is on and opens MapsActivity with the latitude and longitude fields. Otherwise
 * permissions are requested with REQUST_CODE, and a granted result runs GetLocationUser, which
 * fills those fields from the fused provider's last location. The fields start at 0.0, so the map
 * receives 0.0 unless a last location has already arrived.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Hellper.UserPreference;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.HomeCategory;
import mytrip.app.mytripapp.Medol.Install.User;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.MapsActivity;
import mytrip.app.mytripapp.UI.Activites.OffersActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.UI.Adapters.RecyclerHomeCategory;

import org.json.JSONException;

public class MoreFragment extends Fragment {
    /**
     * Created anew on each GetLocationUser call.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Written only by GetLocationUser's success callback and read when MapsActivity is opened.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    RecyclerHomeCategory adapter;
    RecyclerView recyclerView;
    /**
     * Passed to the permission request and matched in onRequestPermissionsResult.
     */
    static final int REQUST_CODE = 1000;


    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_customer, container, false);
        // Fonts are applied only within the view with id layout, not the whole inflated tree.
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        this.recyclerView = view.findViewById(R.id.recyclerView);
        SetHomeCategoryData();
    }

    /**
     * The click gives a position into homeCategories, but the action is chosen by that entry's id,
     * so the menu order can change without changing what each entry does.
     */
    private void setupRecyclerHomeCategory(final List<HomeCategory> homeCategories) {
        adapter = new RecyclerHomeCategory(getActivity(), homeCategories, R.layout.row_more_setting, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                SwitchByIdItem(homeCategories.get(position).getId());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Ids 1, 3 and 4 switch the host to tabs 2, 3 and 1; ids 2 and 6 to 8 open
     * ForgetPasswordActivity with different tags. An id with no case does nothing.
     */
    private void SwitchByIdItem(int id) {
        switch (id) {
            case 1:
                GoToHome(2);
                break;
            case 2:
                OpenFragmetMyProfileList();
                break;
            case 3:
                GoToHome(3);
                break;

            case 4:
                GoToHome(1);
                break;
            case 5:
                // Only fine location is checked here, through the package manager for this app's
                // own package.
                int permission = getActivity().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity().getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    checkAndRequestPermissionsLocation();
                }
                break;
            case 6:
                OpenFragmetContact_Us();
                break;
            case 7:
                OpenFragmetAboutApp();
                break;
            case 8:
                OpenFragmetprivacy_policy();
                break;
            case 9:
                logOut();
                break;
            case 10:
                AppProvider();
                break;
        }
    }


    /**
     * A provider whose isProviderEnabled call throws is treated as disabled. When both GPS and
     * network are off, a dialog offers the location settings screen and the map is not opened.
     */
    public void getLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();

        } else {
            // The coordinates are whatever the fields hold now, which is 0.0 if no last location
            // has been received.
            Intent intent = new Intent(getActivity(), MapsActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivity(intent);
        }
    }


    /**
     * Getting the last location is asynchronous: this method returns before the fields change.
     * Binding the listener to the activity ties the callback to that activity's lifecycle.
     */
    public void GetLocationUser() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        int permission = getActivity().getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity().getPackageName());
        if (permission == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            });

        } else {
            checkAndRequestPermissionsLocation();
        }


    }

    /**
     * Requests only the permissions not yet granted. For example, if coarse is granted but fine is
     * not, the request array holds just fine; if both are granted, nothing is requested.
     */
    private void checkAndRequestPermissionsLocation() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUST_CODE:
                // Only the first result is checked. That is fine location if it was missing, or
                // coarse when coarse was the only permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetLocationUser();
                }
                break;
        }
    }
    /**
     * The store app's scheme is tried first; if no activity handles it, the web listing of the
     * same package is opened instead.
     */
    private void AppProvider() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mytrip.app.mytripprovider")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mytrip.app.mytripprovider")));
        }
    }
    /**
     * The privacy, contact, about and profile entries all open ForgetPasswordActivity and differ
     * only in the localized string passed as "tag".
     */
    private void OpenFragmetprivacy_policy() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.privacy_policy));
        startActivity(intent);
    }


    private void OpenFragmetContact_Us() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.ContactUs));
        startActivity(intent);
    }


    private void GoToOfferActivity() {
        Intent intent = new Intent(getActivity(), OffersActivity.class);
        startActivity(intent);
    }

    /**
     * The argument is a tab index in HomeCustomerActivity; the cast requires that activity to be
     * the host.
     */
    private void GoToHome(int position) {
        ((HomeCustomerActivity) getActivity()).SetCurrentItemHome(position);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Reads the saved user through UserPreference; logOut treats null as not logged in.
     */
    public User getUserDetails() {
        return UserPreference.GetUser(getActivity());
    }

    /**
     * With a saved user, confirming overwrites "userJson" with "0" and empties "token". It then
     * opens SplashActivity and finishes the host, so Back cannot return to it. Cancel does
     * nothing. Without a user, SplashActivity opens and the host activity is not finished.
     */
    public void logOut() {
        User user = getUserDetails();
        if (user != null) {
            AppErrorsManager.showSuccessDialog(getActivity(),
                    getString(R.string.logout),
                    getString(R.string.do_you_want_logout), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppPreferences.saveString(getActivity(), "userJson", "0");
                            AppPreferences.saveString(getActivity(), "token", "");
                            Intent intent = new Intent(getActivity(), SplashActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            startActivity(new Intent(getActivity(), SplashActivity.class));
        }
    }

    private void OpenFragmetAboutApp() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.Aboutapp));
        startActivity(intent);
    }

    private void OpenFragmetMyProfileList() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        intent.putExtra("tag", getResources().getString(R.string.Profile));
        startActivity(intent);
    }

    /**
     * Id 10 is added before id 9, so logout is the last entry. Positions therefore do not match
     * ids, which is why taps are switched by id.
     */
    private void SetHomeCategoryData() {
        List<HomeCategory>homeCategoryList =new ArrayList<>();
        homeCategoryList.add(new HomeCategory(1, getResources().getString(R.string.Home), R.drawable.ic_home_green));
        homeCategoryList.add(new HomeCategory(2, getResources().getString(R.string.Profile), R.drawable.ic_user_green));
        homeCategoryList.add(new HomeCategory(3, getResources().getString(R.string.Favorites), R.drawable.ic_fav_green));
        homeCategoryList.add(new HomeCategory(4, getResources().getString(R.string.reservations), R.drawable.ic_reservations_green));
        homeCategoryList.add(new HomeCategory(5,getResources().getString(R.string.TopMap) , R.drawable.ic_top_city));
        homeCategoryList.add(new HomeCategory(6,getResources().getString(R.string.ContactUs) , R.drawable.ic_contact_us_green));
        homeCategoryList.add(new HomeCategory(7, getResources().getString(R.string.Aboutapp), R.drawable.ic_about_green));
        homeCategoryList.add(new HomeCategory(8, getResources().getString(R.string.PrivacyPolicy), R.drawable.ic_privce_green));
        homeCategoryList.add(new HomeCategory(10, getResources().getString(R.string.ProviderApp), R.drawable.logo));
        homeCategoryList.add(new HomeCategory(9, getResources().getString(R.string.LogOut), R.drawable.ic_logout_green));
        setupRecyclerHomeCategory(homeCategoryList);
    }
}
