/*
 * Loads one place by id and fills the screen with it. onCreate reads "id" and starts
 * GetPlaceWebService. A successful reply goes to SetPlaceData, which fills the views and copies
 * the favourite flag. The like button calls LikePlaceWebService with the same id, flips the local
 * flag on success and sets the result. Both requests share one loader: each shows it, and each
 * reply or failure hides it again. Error and fail statuses show the server's messages in a dialog.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;
import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Adapters.RecyclerUtilitiesSelect;
import mytrip.app.mytripapp.UI.Adapters.SliderAdapter;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlaceResponse;
import mytrip.app.mytripapp.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the place given as "id": its pictures, details and utilities, and adds it to or removes it
 * from the user's favourites. A change sets result 201: a list that opened this screen with request
 * code 201 then recreates the main screen.
 */
public class DetailsPlaceActivity extends FragmentActivity {
    /**
     * From the "id" extra; it is 0 when the extra is missing, and 0 is sent to the server as is.
     */
    int id;
    /**
     * Set from the loaded place, then flipped after each successful like call. The button text is
     * always rebuilt from it.
     */
    boolean is_favourite;
    TextView toolbar_title, city_text, text_price, text_new_price, text_desc, text_code;
    RatingBar ratingBar;
    SliderView imageSlider;
    RecyclerView recyclerView_utilities;
    Button btn_like;
    /**
     * Shown while a request runs and hidden by every reply or failure branch.
     */
    MKLoader mkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_place);
        // The font is applied before the views are looked up; it changes only their typeface, not
        // their text.
        FontManager.applyFont(this, findViewById(R.id.layout));
        toolbar_title = findViewById(R.id.toolbar_title);
        city_text = findViewById(R.id.city_text);
        text_price = findViewById(R.id.text_price);
        text_new_price = findViewById(R.id.text_new_price);
        text_desc = findViewById(R.id.text_desc);
        text_code = findViewById(R.id.text_code);
        ratingBar = findViewById(R.id.ratingBar);
        imageSlider = findViewById(R.id.imageSlider);
        recyclerView_utilities = findViewById(R.id.recyclerView_utilities);
        btn_like = findViewById(R.id.btn_like);
        mkLoader = findViewById(R.id.mkLoader);
        // The listener uses only id, which is set just below, before any click can run.
        btn_like.setOnClickListener(view -> LikePlaceWebService());
        id = getIntent().getIntExtra("id", 0);
        // This load runs on every creation, recreation included, so the screen always shows fresh
        // server data.
        GetPlaceWebService();
    }

    /**
     * Both requests follow the same pattern. HTTP 200 is split by the body's status string; any
     * other code shows the connection error.
     */
    private void GetPlaceWebService() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).GetPlace(id).enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                // A body is read only on 200. Other codes never touch response.body().
                if (response.code() == 200) {
                    // The message list is joined one per line. It is built for every 200 reply but
                    // shown only for error or fail.
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    // The constant comes first in the comparison, so a null status matches no
                    // branch and just hides the loader.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        SetPlaceData(response.body().getPlace());
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), msg);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), getString(R.string.FailedtoConnectServer));
                }
                // Reached on both the 200 and the non-200 paths, so the loader always hides after
                // a reply.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                mkLoader.setVisibility(View.GONE);
                // Concatenating with "" makes a null message show as the text "null" instead of
                // passing null to the dialog.
                AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), t.getMessage() + "");
            }
        });
    }

    /**
     * Uses place.getCity() without a null check, so the place must come with its city.
     */
    private void SetPlaceData(Places place) {
        toolbar_title.setText(place.getName());
        city_text.setText(place.getCity().getFinal_name());
        // The price string, a space and the currency string: a price of "250" is shown as 250
        // followed by the currency label.
        text_price.setText(place.getPrice() + " " + getString(R.string.SAR));
        // Without an offer, the new-price view keeps the visibility its layout gives it.
        if (place.getOffer() != null) {
            text_new_price.setVisibility(View.VISIBLE);
            text_new_price.setText(place.getOffer().getPrice() + " " + getString(R.string.SAR));
        }
        text_desc.setText(place.getDescription());
        if (place.getRate() != null) {
            // Whole stars, as in the lists: "4.5" shows 4.
            ratingBar.setRating(Double.valueOf(place.getRate()).intValue());
        }
        text_code.setText(place.getPlace_code());
        // The slider gets an empty click listener, so tapping a picture does nothing.
        imageSlider.setSliderAdapter(new SliderAdapter(this, place.getAttachments(), (view, position) -> {
        }));
        recyclerView_utilities.setLayoutManager(new LinearLayoutManager(this));
        // The utilities use their own row layout. The remaining arguments are passed to
        // RecyclerUtilitiesSelect as given.
        recyclerView_utilities.setAdapter(new RecyclerUtilitiesSelect(this, place.getUtilities(), R.layout.row_utility, -1, false, null));
        // The button text follows the server's flag once the place has loaded.
        is_favourite = place.isIs_favourite();
        SetLikeText();
    }

    private void SetLikeText() {
        btn_like.setText(is_favourite ? R.string.RemoveFromFavourites : R.string.AddToFavourites);
    }

    /**
     * One endpoint serves both add and remove. The screen flips its own flag instead of reloading
     * the place.
     */
    private void LikePlaceWebService() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(this).LikePlace(id).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // Example: the flag is false, the call succeeds, the flag becomes true,
                        // and the button reads RemoveFromFavourites.
                        is_favourite = !is_favourite;
                        SetLikeText();
                        // The result stays 201 even if a second toggle undoes the first, so the
                        // caller still sees a change.
                        setResult(201);
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), msg);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), getString(R.string.FailedtoConnectServer));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                mkLoader.setVisibility(View.GONE);
                AppErrorsManager.showCustomErrorDialog(DetailsPlaceActivity.this, getString(R.string.error), t.getMessage() + "");
            }
        });
    }
}
