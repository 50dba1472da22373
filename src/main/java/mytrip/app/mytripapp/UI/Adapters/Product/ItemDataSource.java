/*
 * Loads Places page by page from the web service for the paging library. Each load first calls
 * getUserCityId. When the stored user has a city, it asks GetPlacesByCity for that city; otherwise
 * it asks GetPlacesOrderBy. Both requests sort by "created_at" and pass a fixed 6 as the last
 * argument. Pages are keyed by page number from FIRST_PAGE: loadInitial hands the library 2 as the
 * next key, and loadAfter adds one each time. Results arrive through Retrofit's asynchronous
 * enqueue and reach the paging callbacks only when the response has a body.
 */
package mytrip.app.mytripapp.UI.Adapters.Product;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;


import mytrip.app.mytripapp.Hellper.UserPreference;
import mytrip.app.mytripapp.Medol.Install.User;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemDataSource extends PageKeyedDataSource<Integer, Places> {
    /**
     * Number of the first page requested; loadBefore never produces a key below it.
     */
    private static final int FIRST_PAGE = 1;

    /**
     * Used to read the stored user, to build the service and as the context for failure toasts.
     */
    private Activity activity;
    /**
     * Read by ItemViewModel as the PagedList page size; the requests here do not send it to the
     * server.
     */
    public static int PAGE_SIZE = 50;



    /**
     * Returns the id of the stored user's city, or -1 when there is no stored user, no city id or
     * no city object; -1 selects the requests that do not filter by city.
     */
    public int getUserCityId() {

        User user = UserPreference.GetUser(activity);
        if (user != null) {
            if (user.getCity_id() != null && user.getCity() != null) {
                return user.getCity().getId();
            }
        }
        return -1 ;
    }


    public ItemDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, Places> callback) {
        Call<PlacesResponse> call;
        // getUserCityId runs again while building the request, so the stored user is read twice
        // per load.
        if (getUserCityId() !=-1) {
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesByCity(getUserCityId(), "created_at", FIRST_PAGE, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    // With no body onResult is not called and the list receives no first page; a
                    // failure is shown in a toast.
                    if (response.body() != null) {
                        Log.e("response", "" + response.body().getPlaces().size());
                        // A null previous key means the library never calls loadBefore for this
                        // list; next key 2 makes the first loadAfter ask for page 2.
                        callback.onResult(response.body().getPlaces(), null, FIRST_PAGE + 1);
                    }
                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    Log.e("response", "" + t.getMessage());
                    // A failed first page is both logged and shown to the user, while a failed
                    // loadBefore is only logged.
                    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        }else{
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesOrderBy( "created_at", FIRST_PAGE, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    if (response.body() != null) {
                        Log.e("response", "" + response.body().getPlaces().size());
                        callback.onResult(response.body().getPlaces(), null, FIRST_PAGE + 1);
                    }
                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    Log.e("response", "" + t.getMessage());
                    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });

        }


    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Places> callback) {
        Call<PlacesResponse> call;
        if (getUserCityId() !=-1) {
            // Same city branch as loadInitial, but the page number comes from params.key.
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesByCity(getUserCityId(),"created_at", params.key, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    // Key of the page before this one, e.g. key 3 gives 2 and key 1 gives null,
                    // which stops loading backwards.
                    Integer adjacentKey = (params.key > FIRST_PAGE) ? params.key - 1 : null;

                    if (response.body() != null) {
                        callback.onResult(response.body().getPlaces(), adjacentKey);
                    }

                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    // Neither a failure nor a missing body calls onResult, so this load just ends.
                    Log.e("response", "" + t.getMessage());

                }
            });
        }else{
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesOrderBy("created_at",params.key, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    Integer adjacentKey = (params.key > FIRST_PAGE) ? params.key - 1 : null;
                    if (response.body() != null) {
                        callback.onResult(response.body().getPlaces(), adjacentKey);
                    }

                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    Log.e("response", "" + t.getMessage());

                }
            });

        }

    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Places> callback) {
        Call<PlacesResponse> call;
        // Same city branch as loadInitial, with the page number taken from params.key.
        if (getUserCityId() !=-1) {
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesByCity(getUserCityId(),"created_at", params.key, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    if (response.body() != null) {
                        // The next key is always one more than the key just loaded, e.g. page 2
                        // hands back 3.
                        callback.onResult(response.body().getPlaces(), params.key + 1);
                    }

                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    Log.e("response", "" + t.getMessage());
                    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        }else{
            call = RetrofitWebService
                    .getService(activity)
                    .GetPlacesOrderBy( "created_at", params.key, 6);
            call.enqueue(new Callback<PlacesResponse>() {
                @Override
                public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                    Log.e("response", response.toString());
                    if (response.body() != null) {
                        callback.onResult(response.body().getPlaces(), params.key + 1);
                    }

                }

                @Override
                public void onFailure(Call<PlacesResponse> call, Throwable t) {
                    Log.e("response", "" + t.getMessage());
                    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });

        }
    }
}
