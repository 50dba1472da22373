/*
 * Loads page 1 of the user's orders, with up to per_page items, and shows either the list or the
 * empty layout. Each successful load builds a new adapter. A row's "delete" tag asks for
 * confirmation, calls CancelOrder and, on success, reloads the whole list. A "view" tag opens the
 * order's place. Pull-to-refresh reloads after a delay. Every network callback and the delayed
 * reload first check isAdded(), because getResources() throws once the fragment is detached.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuyenmonkey.mkloader.MKLoader;

import java.util.List;

import mytrip.app.mytripapp.Callback.InstallCallback;
import mytrip.app.mytripapp.Callback.OnItemClickTagListener;
import mytrip.app.mytripapp.Hellper.ReadMessageArray;
import mytrip.app.mytripapp.Manager.AppErrorsManager;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Order;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Adapters.RecyclerOrders;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.OrdersResponse;
import mytrip.app.mytripapp.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's orders in one page. A new order can be cancelled from its close button,
 * and tapping an order opens its place.
 */
public class ReservationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView_reservations;
    LinearLayout layout_empty;
    SwipeRefreshLayout swipeRefreshLayout;
    MKLoader mkLoader;
    /**
     * One page holds all of a user's orders.
     */
    int per_page = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservations, container, false);
        FontManager.applyFont(getActivity(), view);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        this.recyclerView_reservations = view.findViewById(R.id.recyclerView_reservations);
        this.layout_empty = view.findViewById(R.id.layout_empty);
        this.swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        this.mkLoader = view.findViewById(R.id.mkLoader);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // The first load starts as soon as the views are found, before the view is returned.
        GetListOrdersWebService();
    }

    private void GetListOrdersWebService() {
        mkLoader.setVisibility(View.VISIBLE);
        // The page is always 1, so every load and reload replaces the whole list.
        RetrofitWebService.getService(getActivity()).GetOrders(1, per_page).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                // The response can arrive after the user has left the page; without this check,
                // getResources() below would throw.
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        List<Order> listReservations = response.body().getOrders();
                        // An empty order list hides the recycler and shows the empty layout; a
                        // non-empty one does the reverse and rebuilds the adapter.
                        if (listReservations.size() > 0) {
                            recyclerView_reservations.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);
                            SetUpRecyclerOrders(listReservations);
                        } else {
                            recyclerView_reservations.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }
                } else {
                    // Any HTTP code other than 200 shows the generic connection error.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),
                            getResources().getString(R.string.FailedtoConnectServer));
                }
                // Hidden after every HTTP outcome, including a status that matches no branch.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Concatenating "" turns a null message into the text "null" so the dialog always
                // gets a string.
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.getMessage() + "");
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    private void SetUpRecyclerOrders(final List<Order> orderList) {
        // The row adapter reports a tag with the position; tags other than "delete" and "view" are
        // ignored.
        RecyclerOrders adapter = new RecyclerOrders(getActivity(), orderList, R.layout.row_order, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) {
                final Order order = orderList.get(position);
                if (TextUtils.equals("delete", tag)) {
                    // The order is captured before the dialog opens, so the confirmed cancel uses
                    // this order's id. Only a "Yes" status from the dialog sends it.
                    AppErrorsManager.showCustomErrorDialogTwoAction(getActivity(), "", getResources().getString(R.string.cancel_order_ask), new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            if (TextUtils.equals("Yes", status)) {
                                CancelOrderWebService(order.getId());
                            }
                        }
                    });
                } else if (TextUtils.equals("view", tag)) {
                    Intent intent = new Intent(getActivity(), DetailsPlaceActivity.class);
                    // The place's id, not the order's, is passed as "id".
                    intent.putExtra("id", order.getPlace().getId());
                    startActivity(intent);
                }
            }
        });
        // A new layout manager and adapter are set on each load, so a cancelled order disappears
        // once the reload finishes.
        recyclerView_reservations.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView_reservations.setAdapter(adapter);
    }

    private void CancelOrderWebService(int id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).CancelOrder(id).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (!isAdded()) {
                    return;
                }
                // Hidden first: a reload after success shows it again.
                mkLoader.setVisibility(View.GONE);
                // Only HTTP 200 is read; other codes show the connection error.
                if (response.code() == 200) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // On success, the whole list is fetched again, so the cancelled order's
                        // new state comes from the server.
                        GetListOrdersWebService();
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error),
                            getResources().getString(R.string.FailedtoConnectServer));
                }
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Network failures show the throwable's message, and the loader is hidden after
                // the dialog is shown.
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.getMessage() + "");
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Like the favourites page: reloads after 2 s if the page is still shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                GetListOrdersWebService();
                // The refresh spinner stops as soon as the request starts; the loader then shows
                // progress until the response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
