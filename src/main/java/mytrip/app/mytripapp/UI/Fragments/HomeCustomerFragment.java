/*
 * Customer home screen with a fixed row of four category tiles above a paged list of places fed by
 * ItemViewModel's LiveData. Tile clicks and the "more" link both go through
 * GoToActivityPlacesList. It maps a numeric id to PlacesActivity with a KeyIntent string, to
 * OffersActivity, or, for the city tile, to a prompt when the user has no city. The shimmer and
 * MKLoader show loading; they are switched on for the first load and for swipe refresh and
 * switched off when a page list arrives. GetLocationUser and getLocation are public: the first
 * stores the last known fix, requesting permissions if needed, and the second hands the stored
 * coordinates to MapsActivity. Returning from a place's details with result 201 recreates the host
 * activity.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripapp.Callback.InstallCallback;
import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Hellper.UserPreference;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.HomeCategory;
import mytrip.app.mytripapp.Medol.Install.User;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.MapsActivity;
import mytrip.app.mytripapp.UI.Activites.OffersActivity;
import mytrip.app.mytripapp.UI.Activites.PlacesActivity;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;
import mytrip.app.mytripapp.UI.Adapters.Product.ItemAdapter;
import mytrip.app.mytripapp.UI.Adapters.Product.ItemViewModel;
import mytrip.app.mytripapp.UI.Adapters.RecyclerHomeCategory;

import org.json.JSONException;

public class HomeCustomerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView, recyclerView_places;
    RecyclerHomeCategory adapter;
    ItemViewModel itemViewModel;
    private ItemAdapter adapter_places;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Stay at 0.0 until a last-known fix is stored, so getLocation called before that sends
     * 0.0/0.0 to MapsActivity.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's location request.
     */
    static final int REQUST_CODE = 1000;
    private MKLoader mkLoader;
    private ShimmerFrameLayout shimmerViewContainer;
    LinearLayout layout_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_customer, container, false);
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        initSetUp(view);
        return view;
    }


    private void initSetUp(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView_places = view.findViewById(R.id.recyclerView_places);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView_places.setLayoutManager(new LinearLayoutManager(getActivity()));
        shimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        // A freshly inflated shimmer that is visible gets a hide scheduled two seconds later.
        // setupRecyclerProduct then shows it again, so that pending hide can remove it before any
        // data arrive.
        if (shimmerViewContainer.getVisibility() == View.VISIBLE) {
            showLoadingIndicator(false);
        }
        mkLoader = view.findViewById(R.id.mkLoader);
        layout_more = view.findViewById(R.id.layout_more);
        // The "more" link reuses the category router with id 22, which opens the "more" list.
        layout_more.setOnClickListener(v -> {
            GoToActivityPlacesList(22);
        });

        // This listener's int is a place id, passed straight to the details screen.
        adapter_places = new ItemAdapter(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id) throws JSONException, FileNotFoundException {
                GoToActivityDetails(id);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);

        SetHomeCategoryData();
        setupRecyclerProduct();
    }

    private void GoToActivityDetails(int id) {
        Intent i = new Intent(getActivity(), DetailsPlaceActivity.class);
        i.putExtra("id", id);
        // Request code 201 is what onActivityResult checks for.
        startActivityForResult(i, 201);
    }


    private void setupRecyclerHomeCategory(final List<HomeCategory> homeCategories) {
        // Here the int is an adapter position, turned into the category id through the list. For
        // example, position 2 gives id 3, the city tile.
        adapter = new RecyclerHomeCategory(getActivity(), homeCategories, R.layout.row_home_category, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                GoToActivityPlacesList(homeCategories.get(position).getId());
            }
        });
        // The span count equals the number of tiles, so they all sit on one row; four categories
        // give four columns. An empty list would give span 0, which GridLayoutManager rejects with
        // an exception.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), homeCategories.size());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    private void GoToActivityPlacesList(int id) {

        // Ids 1–4 come from SetHomeCategoryData and 22 from layout_more. Any other id does
        // nothing.
        if (id == 1) {
            Intent i = new Intent(getActivity(), PlacesActivity.class);
            i.putExtra("KeyIntent", "rate");
            startActivity(i);
        } else if (id == 2) {
            Intent i = new Intent(getActivity(), PlacesActivity.class);
            i.putExtra("KeyIntent", "new");
            startActivity(i);
        } else if (id == 3) {

            User userDetails = getUserDetails();
            // With no stored user, the city tile does nothing at all.
            if (userDetails != null) {
                if (userDetails.getCity_id() != null) {
                    Intent i = new Intent(getActivity(), PlacesActivity.class);
                    i.putExtra("KeyIntent", "city");
                    startActivity(i);
                } else {
                    // Shown when the stored user has no city id.
                    AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(), "", getResources().getString(R.string.not_select_city), new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            // Only the "Yes" status opens RegisterActivity; any other answer just
                            // closes the dialog.
                            if (TextUtils.equals("Yes", status)) {
                                Intent i = new Intent(getActivity(), RegisterActivity.class);
                                startActivity(i);
                            }
                        }
                    });
                }

            }
        } else if (id == 4) {//offers
            GoToOfferActivity();
        } else if (id == 22) {//more
            Intent i = new Intent(getActivity(), PlacesActivity.class);
            i.putExtra("KeyIntent", "more");
            startActivity(i);
        }
    }


    private void GoToOfferActivity() {
        Intent i = new Intent(getActivity(), OffersActivity.class);
        startActivity(i);
    }


    public void getLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider is checked on its own; an exception leaves that flag false, so it counts
        // as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // The settings prompt appears only when both providers are off. If either one is on, the
        // map opens with the stored coordinates.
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
            Intent i = new Intent(getActivity(), MapsActivity.class);
            i.putExtra("latitude", latitude);
            i.putExtra("longitude", longitude);
            startActivity(i);
        }
    }

    public void GetLocationUser() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Only fine location is checked here. A user who granted only coarse location goes to the
        // request path.
        if (getActivity().getPackageManager().checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                // Set asynchronously, after GetLocationUser has returned, so the
                                // fields change some time after the call.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    });

        } else {
            checkAndRequestPermissionsLocation();
        }
    }

    private void checkAndRequestPermissionsLocation() {

        final String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        final List<String> missingPermissions = new ArrayList<>();
        // Collects only the permissions not yet granted. If both are granted, no request is made.
        for (final String permission : permissions) {
            final int result = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissionArray = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(getActivity(), permissionArray, REQUST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUST_CODE:
                // Only the first result is checked, which is fine location whenever both were
                // missing. A grant retries GetLocationUser, which now takes the permitted path.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetLocationUser();
                }
                break;
            default:
                break;
        }
    }


    private void SetHomeCategoryData() {
        List<HomeCategory> homeCategories = new ArrayList<>();
        HomeCategory top_rate = new HomeCategory(1, getResources().getString(R.string.TopRate), R.drawable.ic_top_rate);
        HomeCategory top_new = new HomeCategory(2, getResources().getString(R.string.New), R.drawable.ic_top_new);
        HomeCategory top_city = new HomeCategory(3, getResources().getString(R.string.OnCity), R.drawable.ic_top_city_2);
        HomeCategory top_offers = new HomeCategory(4, getResources().getString(R.string.Offers), R.drawable.ic_offers_top);
        homeCategories.add(top_rate);
        homeCategories.add(top_new);
        homeCategories.add(top_city);
        homeCategories.add(top_offers);
        setupRecyclerHomeCategory(homeCategories);
    }


    private void setupRecyclerProduct() {
        mkLoader.setVisibility(View.VISIBLE);
        showLoadingIndicator(true);
        // A custom factory is needed because ItemViewModel takes the activity in its constructor.
        // Scoping to this fragment returns the same instance on later calls while the fragment
        // lives.
        itemViewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ItemViewModel(getActivity());
            }
        }).get(ItemViewModel.class);


        // The view is the lifecycle owner, so this observer goes with this fragment's view.
        itemViewModel.itemPagedList.observe(getViewLifecycleOwner(), new Observer<PagedList<Places>>() {
            @Override
            public void onChanged(@Nullable PagedList<Places> items) {
                // Every new PagedList, including the one produced after a refresh, replaces the
                // adapter's list and hides the loader.
                adapter_places.submitList(items);
                mkLoader.setVisibility(View.GONE);
                if (shimmerViewContainer.getVisibility() == View.VISIBLE) {
                    showLoadingIndicator(false);
                }
            }
        });
        recyclerView_places.setAdapter(adapter_places);
    }


    @Override
    public void onRefresh() {
        mkLoader.setVisibility(View.VISIBLE);
        showLoadingIndicator(true);
        // The refresh call and the end of the swipe spinner both wait two seconds; the observer
        // then hides the shimmer when the new list arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemViewModel.refresh();
                mkLoader.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);

    }

    public User getUserDetails() {
        return UserPreference.GetUser(getActivity());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            // Both the request code and the result code must be 201. The cast requires the host to
            // be a HomeCustomerActivity.
            if (resultCode == 201) {
                ((HomeCustomerActivity) getActivity()).recreateActivity();
            }
        }
    }


    public void showLoadingIndicator(boolean show) {
        if (show) {
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmerAnimation();
        } else {
            // Hiding is delayed by two seconds, so the shimmer stays on screen at least that long
            // after it is asked to hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shimmerViewContainer.stopShimmerAnimation();
                    shimmerViewContainer.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation restarts on every resume, even when the container is already GONE.
        shimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        shimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }
}
