/*
 * Reuses the paging, loader and error handling of PlacesActivity and replaces three hooks: the
 * title, the request (the offers endpoint) and the adapter (RecyclerOffers). KeyIntent is read by
 * the base class but has no effect here.
 */
package mytrip.app.mytripapp.UI.Activites;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Adapters.RecyclerOffers;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;

import retrofit2.Call;

/**
 * The places list for the places that have an offer, newest first.
 */
public class OffersActivity extends PlacesActivity {

    @Override
    protected int GetTitle() {
        return R.string.Offers;
    }

    /**
     * Called by the base class for every page with its page and per_page values.
     */
    @Override
    protected Call<PlacesResponse> GetPlacesCall(int page, int per_page) {
        return RetrofitWebService.getService(this).GetOffers(page, per_page);
    }

    /**
     * Same row layout as the base list. A tap passes its second argument to GoToActivityDetails as
     * the place id.
     */
    @Override
    protected RecyclerView.Adapter<?> MakeAdapter(List<Places> placesList) {
        return new RecyclerOffers(this, placesList, R.layout.row_item_places, -1, (view, id) -> GoToActivityDetails(id));
    }
}
