/*
 * Shows a paged list of favourite places from the web service's FavouritesPlaces call, with
 * pull-to-refresh and load-more on scroll. Creating the view fetches page 1. A page-1 response
 * builds a new adapter through SetUpRecyclerFavourites, and that also installs the scroll
 * listener. The listener's onLoadMore raises the page counter and fetches the next page, whose
 * places are appended to listFavourites. IsLodeMore is the shared gate between these paths: it is
 * cleared when every request starts and set again only when the list is still shorter than the
 * server's paging total. Tapping a place opens its details with request code 201, and a 201 result
 * recreates the host activity.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripapp.UI.Adapters.RecyclerPlaces;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikesListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced on every page-1 load; SetLodeMore detaches the old one before attaching the new
     * one, so only one listener is on the list.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    RecyclerView recyclerView_likes;
    LinearLayout layout_empty;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerPlaces adapter;
    LinearLayoutManager linearLayoutManager;
     /**
      * One-based page of the last request; onLoadMore increments it and onRefresh resets it to 1.
      */
     int page = 1;
     int per_page = 10;
     /**
      * Load-more gate: false while a request is in flight, and false once all pages are loaded.
      */
     boolean IsLodeMore = false;
    MKLoader mkLoader;
    /**
     * On page 1 this is replaced by the server's list, and later pages are appended to it, so its
     * size counts all places loaded so far.
     */
    List<Places> listFavourites = new ArrayList<>();


    public LikesListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_likes_list, container, false);
        FontManager.applyFont(getActivity(), view);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        this.recyclerView_likes = view.findViewById(R.id.recyclerView_likes);
        this.layout_empty = view.findViewById(R.id.layout_empty);
        this.swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        this.mkLoader = view.findViewById(R.id.mkLoader);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        GetListFavouritesOrderWebService(page,per_page);
    }

    private void SetLodeMore() {
        // Removing first keeps refreshes from stacking listeners that would each fire onLoadMore.
        this.recyclerView_likes.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the delayed task runs, not when the scroll happened. A
                        // request that started during the 1 s delay therefore blocks this one, and
                        // a page that is no longer shown asks for nothing.
                        if (IsLodeMore && isAdded()){
                            // This updates the field, so the next call and any later page both
                            // continue from the new value.
                            page = page + 1;
                            GetListFavouritesOrderWebService(page, per_page);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean reachedTop) {

                // The top-of-list callback posts a task that does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        this.recyclerView_likes.addOnScrollListener(scrollListener);
    }
    /**
     * Clearing IsLodeMore before the call blocks load-more until the response decides whether more
     * pages exist; the loader is shown here and hidden in both callbacks.
     */
    private void GetListFavouritesOrderWebService(final int page, int per_page) {
        IsLodeMore =false;
        this.mkLoader.setVisibility(View.VISIBLE);

        Call<PlacesResponse> call = RetrofitWebService.getService(getActivity()).FavouritesPlaces(page,per_page);
        call.enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                // A detached fragment has no activity or resources for the dialogs and views
                // below, so late responses are dropped, leaving the loader as it was.
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // This tests the final parameter, not the field, so it reflects the page
                        // this request asked for even if the field has changed meanwhile.
                        if (page == 1) {
                            listFavourites = response.body().getPlaces();
                            if (listFavourites.size() > 0) {
                                recyclerView_likes.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                SetUpRecyclerFavourites(listFavourites);
                            } else {
                                recyclerView_likes.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listFavourites.addAll(response.body().getPlaces());
                            adapter.notifyDataSetChanged();
                        }

                        if (listFavourites.size() == 0) {
                            IsLodeMore = false;
                        }
                        // Example with total 25 and per_page 10: after page 1 the size is 10, so
                        // the gate is true; page 2 gives 20, still true; page 3 gives 25, so the
                        // gate is false and no further pages are requested.
                        if (listFavourites.size() >= response.body().getPaging().getTotal()) {
                            IsLodeMore = false;
                        } else {
                            IsLodeMore = true;
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }

                }else {

                    AppErrorsManager.showCustomErrorDialog(getActivity(),
                            getResources().getString(R.string.error),
                            "" + response.message());
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }

                AppErrorsManager.showCustomErrorDialog(getActivity(),
                        getResources().getString(R.string.error),
                        t.getMessage() +"");

                mkLoader.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runs on every page-1 load, both the first load and a refresh. It makes a new adapter, layout
     * manager and scroll listener, which replaces the one before.
     */
    private void SetUpRecyclerFavourites(List<Places> placesList) {
        this.recyclerView_likes.setVisibility(View.VISIBLE);
        // An item click receives the place id, not its position, and passes it straight to the
        // details screen.
        adapter = new RecyclerPlaces(getActivity(), placesList, R.layout.row_item_places, -1,new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id) throws JSONException, FileNotFoundException {
                GoToActivityDetails(id);
            }
        });
        // The scroll listener is built around this layout manager, so a new manager needs a new
        // listener, which SetLodeMore then creates.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView_likes.setLayoutManager(linearLayoutManager);
        this.recyclerView_likes.setAdapter(adapter);
        SetLodeMore();
    }
    /**
     * Request code 201 here is the one onActivityResult matches on.
     */
    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
        intent.putExtra("id",id);
        startActivityForResult(intent, 201);
    }
    @Override
    public void onRefresh() {
        // Waits 2 s, then reloads from page 1 if the page is still shown. The refresh spinner is hidden as soon as the call
        // is queued, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // Resetting the field makes later load-more calls continue from page 2 of the
                // fresh list.
                page = 1;
                GetListFavouritesOrderWebService(page, per_page);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 201 result from the details screen triggers the recreate; the cast requires the
        // host activity to be HomeCustomerActivity.
        if (requestCode == 201 && resultCode == 201) {
            ((HomeCustomerActivity) getActivity()).recreateActivity();
        }
    }
}
