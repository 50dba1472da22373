/*
 * Lists places one page at a time. onCreate asks for page 1; the first successful reply builds the
 * adapter, the layout manager and an endless-scroll listener, and each later page is appended to
 * the same list. The subclass hooks GetTitle, GetPlacesCall and MakeAdapter choose the title, the
 * request and the rows. IsLodeMore controls loading: it is false while a request runs, and a
 * success sets it true only when fewer places are held than the server's total.
 */
package mytrip.app.mytripapp.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Hellper.UserPreference;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.User;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripapp.UI.Adapters.RecyclerPlaces;
import mytrip.app.mytripapp.webService.ApiService;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists places one page at a time. "KeyIntent" picks them: "rate" highest rate first, "new" and
 * "more" newest first, "city" the saved user's city newest first. Tapping a place opens its details.
 */
public class PlacesActivity extends FragmentActivity {
    RecyclerView recyclerView_places;
    TextView text_empty;
    /**
     * Built once, for the first page; later pages only notify it.
     */
    RecyclerView.Adapter<?> adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * The last page requested, starting at 1; the scroll listener raises it.
     */
    int page = 1;
    /**
     * The page size sent with every request.
     */
    int per_page = 10;
    /**
     * True only when no request is running and the last reply showed more places to fetch.
     */
    boolean IsLodeMore = false;
    MKLoader mkLoader;
    /**
     * Replaced by the first page's list, which the adapter then holds. Later pages are appended to
     * that same object, so the adapter sees them.
     */
    List<Places> listPlaces = new ArrayList<>();
    String KeyIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        FontManager.applyFont(this, findViewById(R.id.layout));
        recyclerView_places = findViewById(R.id.recyclerView_places);
        text_empty = findViewById(R.id.text_empty);
        mkLoader = findViewById(R.id.mkLoader);
        KeyIntent = getIntent().getStringExtra("KeyIntent");
        ((TextView) findViewById(R.id.toolbar_title)).setText(GetTitle());
        GetPlacesWebService(page, per_page);
    }

    /**
     * "more", a missing key and any unknown key all give the More title.
     */
    protected int GetTitle() {
        if ("rate".equals(KeyIntent)) {
            return R.string.TopRate;
        } else if ("new".equals(KeyIntent)) {
            return R.string.New;
        } else if ("city".equals(KeyIntent)) {
            return R.string.OnCity;
        }
        return R.string.More;
    }

    /**
     * "new", "more" and any other or missing key sort by created_at.
     */
    protected Call<PlacesResponse> GetPlacesCall(int page, int per_page) {
        ApiService service = RetrofitWebService.getService(this);
        if ("rate".equals(KeyIntent)) {
            return service.GetPlacesOrderBy("rate", page, per_page);
        } else if ("city".equals(KeyIntent)) {
            // This branch needs a signed-in user, because GetUser's result is used without a null
            // check.
            User user = UserPreference.GetUser(this);
            return service.GetPlacesByCity(user.getCity_id(), "created_at", page, per_page);
        }
        return service.GetPlacesOrderBy("created_at", page, per_page);
    }

    /**
     * Each row passes its place id to GoToActivityDetails.
     */
    protected RecyclerView.Adapter<?> MakeAdapter(List<Places> placesList) {
        return new RecyclerPlaces(this, placesList, R.layout.row_item_places, -1, (view, id) -> GoToActivityDetails(id));
    }

    /**
     * Added once, when the first page builds the list, and bound to linearLayoutManager, so that
     * must be set first.
     */
    private void SetLodeMore() {
        recyclerView_places.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // Waits one second, then checks the flag. A scroll during a running request or
                // after the last page loads nothing.
                new Handler().postDelayed(() -> {
                    if (IsLodeMore) {
                        // Example with a total of 25: page 1 holds 10, page 2 holds 20, page 3
                        // holds 25, and then the flag stays false.
                        page = page + 1;
                        GetPlacesWebService(page, per_page);
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean reachedTop) {
            }
        });
    }

    private void GetPlacesWebService(final int page, int per_page) {
        // Cleared before the request so that no scroll can start another load until this reply
        // decides.
        IsLodeMore = false;
        mkLoader.setVisibility(View.VISIBLE);
        GetPlacesCall(page, per_page).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // This page is the final parameter, not the field, so the branch follows
                        // the page this request asked for.
                        if (page == 1) {
                            listPlaces = response.body().getPlaces();
                            if (listPlaces.size() > 0) {
                                text_empty.setVisibility(View.GONE);
                                SetUpRecyclerPlaces(listPlaces);
                            } else {
                                // An empty first page hides the list, shows the empty text and
                                // never adds the scroll listener.
                                recyclerView_places.setVisibility(View.GONE);
                                text_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Appends to the list the adapter already holds, then redraws it.
                            listPlaces.addAll(response.body().getPlaces());
                            adapter.notifyDataSetChanged();
                        }
                        // Example: 20 places held and a total of 25 sets true; 25 of 25 sets
                        // false. Error, fail, non-200 replies and failures leave it false, so
                        // loading stops.
                        IsLodeMore = listPlaces.size() < response.body().getPaging().getTotal();
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getString(R.string.error), msg);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getString(R.string.error), getString(R.string.FailedtoConnectServer));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                mkLoader.setVisibility(View.GONE);
                AppErrorsManager.showCustomErrorDialog(PlacesActivity.this, getString(R.string.error), t.getMessage() + "");
            }
        });
    }

    /**
     * Runs for each successful first page: it builds a new adapter and layout manager, then adds
     * the scroll listener, which needs that layout manager.
     */
    private void SetUpRecyclerPlaces(List<Places> placesList) {
        recyclerView_places.setVisibility(View.VISIBLE);
        adapter = MakeAdapter(placesList);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_places.setLayoutManager(linearLayoutManager);
        recyclerView_places.setAdapter(adapter);
        SetLodeMore();
    }

    /**
     * Package-private so the OffersActivity adapter can call it. It starts the activity without a
     * request code, so the details screen's result is not received here.
     */
    void GoToActivityDetails(int id) {
        Intent intent = new Intent(this, DetailsPlaceActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
