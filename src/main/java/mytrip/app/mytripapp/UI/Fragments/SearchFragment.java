/*
 * Builds place searches from a name, a city picked in a sliding list, a category chosen in a
 * horizontal list, and a date. It sends them page by page, 10 places per page, and lists the
 * results with endless scrolling. Each search turns the inputs into SearchKey chips, whose key/id
 * pairs form the query map; that map is kept in searchMap so the scroll listener can fetch later
 * pages with the same filters. Tapping a chip clears that filter and reruns from page 1, or
 * returns to the form when no chips remain. The page field, placesList and IsLodeMore are shared
 * by the response handler and the scroll listener.
 */
package mytrip.app.mytripapp.UI.Fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.Category;
import mytrip.app.mytripapp.Medol.Install.Cities;
import mytrip.app.mytripapp.Medol.Install.InstallClass;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.Medol.SearchKey;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Adapters.EndlessRecyclerViewScrollListener;
import mytrip.app.mytripapp.UI.Adapters.RecyclerCategories;
import mytrip.app.mytripapp.UI.Adapters.RecyclerCities;
import mytrip.app.mytripapp.UI.Adapters.RecyclerPlaces;
import mytrip.app.mytripapp.UI.Adapters.SearchKeyAdapter;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.app.mytripapp.webService.model.response.PlacesResponse;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView_places;
    RecyclerView recyclerView_categories;
    RecyclerView recyclerView_city;
    RecyclerView recyclerViewSearchKey;
    LinearLayout layout_editcity,layout_search,layout_empty,layout_listResult;
    LinearLayout layout_editdate;
    LinearLayout layout_recycler_city;
    Button btn_search;
    EditText edittext_city;
    EditText name_edittext;
    EditText DateTxt;
    RecyclerCategories adapter_category;
    RecyclerCities adapter_city;
    MKLoader mkLoader;
    /**
     * -1 means no city is chosen; only ids above 0 become a filter. CategoryID follows the same
     * rule.
     */
    int CityID = -1;
    int CategoryID = -1;
    String CityName = "";
    String CategoryName = "";
    String DateSearch = "";
    SearchKeyAdapter adapterSearch;
    /**
     * One chip per active filter, cleared and refilled by each search and handed to the chip
     * adapter.
     */
    List<SearchKey> searchKeyList = new ArrayList<>();
    RecyclerPlaces recyclerPlaces;
    /**
     * Page 1 replaces the result list; any higher page is appended to it.
     */
    int page = 1;
    List<Places> placesList = new ArrayList<>();
    private EndlessRecyclerViewScrollListener scrollListener;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set after each successful response: true while fewer places are loaded than the paging
     * total, so the scroll listener only asks for more when there is more.
     */
    boolean IsLodeMore = false;
    /**
     * The filters of the search shown; further pages are asked for with them.
     */
    Map<String, String> searchMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(),layout);
        initSetUp(view);
        return view;


    }

    private void initSetUp(View view) {
        recyclerView_categories = view.findViewById(R.id.recyclerView_categories);
        recyclerView_city = view.findViewById(R.id.recyclerView_city);
        recyclerView_places = view.findViewById(R.id.recyclerView_places);
        recyclerViewSearchKey = view.findViewById(R.id.recyclerViewSearchKey);
        edittext_city = view.findViewById(R.id.edittext_city);
        name_edittext = view.findViewById(R.id.name_edittext);
        layout_recycler_city= view.findViewById(R.id.layout_recycler_city);
        btn_search = view.findViewById(R.id.btn_search);
        layout_editcity = view.findViewById(R.id.layout_editcity);
        layout_listResult = view.findViewById(R.id.layout_listResult);
        layout_search = view.findViewById(R.id.layout_search);
        layout_empty = view.findViewById(R.id.layout_empty);
        DateTxt = view.findViewById(R.id.DateTxt);
        layout_editdate = view.findViewById(R.id.layout_editdate);

        mkLoader = view.findViewById(R.id.mkLoader);

        btn_search.setOnClickListener(this);
        layout_editcity.setOnClickListener(this);
        layout_editdate.setOnClickListener(this);

        InstallClass install = InstallPreference.GetInstall(getActivity());
        setUpRecyclerCategories(install.Categories);
        // Without saved cities, the city list gets no adapter and a city can never be chosen.
        if (install.Cities!=null)
        {
            setupRecyclerCity(install.Cities);
        }



    }

    private void setupRecyclerCity(final List<Cities> citiesList) {
        adapter_city = new RecyclerCities(getActivity(),citiesList,R.layout.row_city,-1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) throws JSONException, FileNotFoundException {
                // Picking a city slides the list away and only stores the choice; nothing is
                // searched until the next search is built.
                Animation(layout_recycler_city);

                edittext_city.setText(""+citiesList.get(position).getFinal_name());
                CityID = citiesList.get(position).getId();
                CityName = citiesList.get(position).getFinal_name();

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_city.setLayoutManager(layoutManager);
        recyclerView_city.setAdapter(adapter_city);
    }

    private void setUpRecyclerCategories(final List<Category> categories) {
        adapter_category = new RecyclerCategories(getActivity(), categories,R.layout.row_category,-1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) throws JSONException, FileNotFoundException {

                // Choosing a category only stores it; the redraw lets the adapter show the new
                // selection.
                CategoryID = categories.get(position).getId();
                CategoryName = categories.get(position).getFinal_name();
                adapter_category.notifyDataSetChanged();


            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView_categories.setLayoutManager(layoutManager);
        recyclerView_categories.setAdapter(adapter_category);
    }
    /**
     * A null list leaves the previous adapter in place. Pages after the first are added to
     * placesList and shown through notifyDataSetChanged on this adapter.
     */
    private void setupRecyclerplaces(final List<Places> listPlaces) {
        if (listPlaces!=null)
        {
            recyclerPlaces = new RecyclerPlaces(getActivity(),listPlaces,R.layout.row_item_places,-1, new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int id) throws JSONException, FileNotFoundException {
                    GoToActivityDetails(id);

                }
            });
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView_places.setLayoutManager(linearLayoutManager);
            recyclerView_places.setAdapter(recyclerPlaces);
            // A new layout manager is made on every page-1 result, so the scroll listener has to
            // be rebuilt against it.
            SetLodeMore();
        }

    }
    private void SetLodeMore() {
        // The previous listener is removed first; otherwise each new page-1 search would add one
        // more listener, and each would fetch pages.
        recyclerView_places.removeOnScrollListener(scrollListener);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                // The decision waits one second; IsLodeMore and isAdded are checked when the delay
                // ends, not when scrolling happens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore && isAdded()) {
                            // The onLoadMore parameter named page hides the field, so the field
                            // must be reached through SearchFragment.this. The next page is asked
                            // for, with the filters of the search shown, only while the last
                            // response reported more results and the page is still shown.
                            SearchFragment.this.page += 1;
                            SearchPlacesWebService(searchMap, SearchFragment.this.page);
                        }
                    }
                }, 1000);

            }

            @Override
            public void onReachTop(boolean reachedTop) {
                // Reaching the top schedules an empty task and changes nothing.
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
        recyclerView_places.addOnScrollListener(scrollListener);
    }


    private void setupRecyclerSearchKey(final List<SearchKey> searchKeyList) {
        recyclerViewSearchKey.setVisibility(View.VISIBLE);
        // The chip's key decides which input is cleared. Clearing the city resets CityID but not
        // CityName, because the id check alone keeps the city out of later searches.
        adapterSearch = new SearchKeyAdapter(getActivity(),searchKeyList, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) throws JSONException, FileNotFoundException {

                String nameKey = searchKeyList.get(position).getNamekey();
                Log.e("naaame",nameKey +" "+position);
                if (TextUtils.equals("city_id",nameKey))
                {
                    edittext_city.setText("");
                    CityID = -1;
                    searchKeyList.remove(position);
                }
                else  if (TextUtils.equals("category_id",nameKey))
                {
                    CategoryID = -1;
                    adapter_category.positionSelected = -1;
                    adapter_category.notifyDataSetChanged();
                    searchKeyList.remove(position);
                }
                else  if (TextUtils.equals("q",nameKey))
                {
                    name_edittext.setText("");
                    searchKeyList.remove(position);
                }
                else  if (TextUtils.equals("date",nameKey))
                {
                    DateTxt.setText("");
                    DateSearch = "";
                    searchKeyList.remove(position);
                }
                // Once the last chip is removed, the form comes back, the results are hidden, and
                // no request is made.
                if (searchKeyList.size()==0)
                {
                    layout_search.setVisibility(View.VISIBLE);
                    layout_listResult.setVisibility(View.GONE);
                    adapter_category.positionSelected = -1;
                    adapter_category.notifyDataSetChanged();
                } else {
                    // This rerun starts at page 1 and rebuilds the chips from the current inputs.
                    // Unlike SearchWebService, it does not require a name.
                    SearchWebServiceByClose();
                }

                // Redraws the chips after one was removed or after the rerun refilled the list.
                adapterSearch.notifyDataSetChanged();




            }
        });
        // Chips are laid out two per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerViewSearchKey.setLayoutManager(mLayoutManager);
        recyclerViewSearchKey.setAdapter(adapterSearch);
    }

    private void GoToActivityDetails(int id) {
        Intent intent = new Intent(getActivity(),DetailsPlaceActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);



    }


    /**
     * Toggles the view. A hidden view is made visible and slides in from 1000 pixels to the right
     * over 500 ms. A visible view is set GONE right after its slide starts, so it disappears at
     * once.
     */
    private void Animation(View view) {
        if (view.getVisibility()==View.GONE) {
            view.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", 1000, 0));
            set.setDuration(500);
            set.start();
        }else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "translationX", -1000, 0));
            set.setDuration(500);
            set.start();
            view.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layout_editcity:

                Animation(layout_recycler_city);
                break;
            case R.id.btn_search:

                // Resetting to page 1 makes the response replace the list and rebuild the adapter
                // and scroll listener.
                page = 1;
                SearchWebService();
                break;
            case R.id.layout_editdate:
                // The field is cleared before the picker opens; SearchWebService reads the date
                // from this field when the search runs.
                DateTxt.setText("");

                DatePickerMinFragment dialogFragment = new DatePickerMinFragment();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                break;
        }

    }

    /**
     * The name is required here. Chips are added in the order name, city, category, date. Example:
     * name "park", CityID 3 and no category or date give the map {q=park, city_id=3}.
     */
    private void SearchWebService() {

        searchKeyList.clear();

        String q = name_edittext.getText().toString().trim();
        // Stored in the field so SearchWebServiceByClose can reuse the date without reading
        // DateTxt again.
        DateSearch = ""+ DateTxt.getText().toString();
        if (TextUtils.isEmpty(q))
        {
            name_edittext.setError(getResources().getString(R.string.required_field));
            name_edittext.requestFocus();

        }
        else
        {

            searchKeyList.add(new SearchKey("q",q,q));
            if (CityID>0)
            {
                searchKeyList.add(new SearchKey("city_id", ""+CityName,""+CityID));
            }
            if (CategoryID>0)
            {
                searchKeyList.add(new SearchKey("category_id", ""+CategoryName,""+CategoryID));
            }
            if (!TextUtils.isEmpty(DateSearch))
            {
                searchKeyList.add(new SearchKey("date", ""+DateSearch,""+DateSearch));
            }




            // The map is built from the chips' ids, so the request always matches the chips on
            // screen; for the name and the date, the id is the text itself.
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < searchKeyList.size(); i++) {

                map.put(searchKeyList.get(i).getNamekey(), ""+searchKeyList.get(i).getId());

            }

            // A new chip adapter is built on every search.
            setupRecyclerSearchKey(searchKeyList);
            SearchPlacesWebService(map,page);

        }

    }

    /**
     * Same chip building as SearchWebService, but the name is optional and the date is the last
     * stored DateSearch, not re-read from DateTxt.
     */
    private void SearchWebServiceByClose(){
        page = 1;
        searchKeyList.clear();
        String q = name_edittext.getText().toString().trim();
        if (!TextUtils.isEmpty(q))
        {

            searchKeyList.add(new SearchKey("q",q,q));

        }
        if (CityID>0)
        {

            searchKeyList.add(new SearchKey("city_id", ""+CityName,""+CityID));
        }
        if (CategoryID>0)
        {
            searchKeyList.add(new SearchKey("category_id", ""+CategoryName,""+CategoryID));
        }
        if (!TextUtils.isEmpty(DateSearch))
        {
            searchKeyList.add(new SearchKey("date", ""+DateSearch,""+DateSearch));
        }

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < searchKeyList.size(); i++) {
            map.put(searchKeyList.get(i).getNamekey(), ""+searchKeyList.get(i).getId());

        }
        setupRecyclerSearchKey(searchKeyList);
        SearchPlacesWebService(map,page);
    }

    /**
     * The map is stored first so load-more pages reuse the filters of this request. The final page
     * parameter hides the field, so each response is matched to the page it asked for.
     */
    private void SearchPlacesWebService(Map<String, String> map,final int page) {
        searchMap = map;
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).SearchPlaces(map,page,10).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                Log.e("response",response.toString());
                if (response.code()==200)
                {
                    if (page==1)
                    {
                        // An empty first page shows the empty layout but leaves the search form as
                        // it is.
                        placesList = response.body().getPlaces();
                        if (placesList.size()>0)
                        {
                            layout_listResult.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);
                            layout_search.setVisibility(View.GONE);
                            setupRecyclerplaces(placesList);
                        }else
                        {
                            layout_listResult.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // Later pages are added to the existing list and the adapter built for
                        // page 1 is told to redraw.
                        placesList.addAll(response.body().getPlaces());
                        recyclerPlaces.notifyDataSetChanged();

                    }

                    if (placesList.size()==0)
                    {
                        IsLodeMore = false;
                    }
                    // Example with a paging total of 23: after page 1, 10 is less than 23, so more
                    // can load; after page 3, 23 is not less than 23, so loading stops.
                    if ( placesList.size() >= response.body().getPaging().getTotal()) {
                        IsLodeMore = false;

                    } else {
                        IsLodeMore = true;
                    }


                }
                // For a non-200 code nothing but the loader changes.
                mkLoader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Log.e("response",""+t.getMessage());
                // A failure on any page, not only the first, hides the results and shows the empty
                // layout.
                mkLoader.setVisibility(View.GONE);
                layout_listResult.setVisibility(View.GONE);
                layout_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
