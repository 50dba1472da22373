/*
 * Robolectric tests for two pages of the customer home screen, More and Search, run against the
 * fresh server stub that ServerTest starts before each test. Each test opens the home activity
 * through MainScreenTest.start, takes the fragment's view with page, then taps rows or buttons. It
 * then checks the activities started from home, the dialogs shown, the stored preferences, or the
 * request lines in the server log. The search tests call waitFor so the main looper keeps running
 * while the server answers on other threads. morePage or searchPage must run first, because they
 * set home, which the intent and finishing checks read.
 */
package mytrip.app.mytripapp;

import static mytrip.app.mytripapp.MainScreenTest.list;
import static mytrip.app.mytripapp.MainScreenTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Locale;

import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.MapsActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.UI.Fragments.MoreFragment;
import mytrip.app.mytripapp.UI.Fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PagesTest extends ServerTest {

    /**
     * Set by morePage or searchPage; shadowOf(home) queues the intents that the pages start.
     */
    HomeCustomerActivity home;

    View morePage() {
        home = MainScreenTest.start(this).get();
        return page(home, MoreFragment.class);
    }

    /**
     * Clicks the row at this adapter position. findViewHolderForAdapterPosition gives null for a
     * row that is not laid out, so a row beyond the shown ones fails with a NullPointerException.
     */
    void tapRow(View page, int row) {
        list(page, R.id.recyclerView).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void moreRowsSwitchPagesAndOpenTheTextScreensByTag() {
        View more = morePage();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Each pair is a row and the ViewPager item it must select; for example, tapping row 2
        // must move the pager to item 3.
        int[][] rowToPage = {{2, 3}, {3, 1}, {0, 2}};
        for (int[] pair : rowToPage) {
            tapRow(more, pair[0]);
            assertEquals(pair[1], pager.getCurrentItem());
        }
        // Each of these rows must open ForgetPasswordActivity with a "tag" extra equal to that
        // row's string resource.
        int[][] rowToTag = {{1, R.string.Profile}, {5, R.string.ContactUs}, {6, R.string.Aboutapp}, {7, R.string.privacy_policy}};
        for (int[] pair : rowToTag) {
            tapRow(more, pair[0]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass reads
            // the intent started by its own tap.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(app.getString(pair[1]), intent.getStringExtra("tag"));
        }
        tapRow(more, 8);
        assertEquals("market://details?id=mytrip.app.mytripprovider", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void mapRowOffersLocationSettingsWhenNoProviderIsOnElseOpensTheMap() {
        View more = morePage();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the map row must offer location settings instead of opening the
        // map.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapRow(more, 4);
        assertNotNull(dialogSaying(app.getString(R.string.gps_network_not_enabled)));

        // Turning GPS back on is enough: the network provider stays off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapRow(more, 4);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The -1 default makes a missing latitude extra fail this check.
        assertEquals(0.0, map.getDoubleExtra("latitude", -1), 0);
    }

    @Test
    public void logOutAsksThenClearsTheUserAndOpensTheSplashScreen() {
        // A stored user and token give the logout something to clear.
        signIn(ALI, "token-ali");
        View more = morePage();
        tapRow(more, 9);
        press(dialogSaying(app.getString(R.string.do_you_want_logout)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", AppPreferences.getString(app, "userJson"));
        assertEquals("", AppPreferences.getString(app, "token"));
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    View searchPage() {
        home = MainScreenTest.start(this).get();
        return page(home, SearchFragment.class);
    }

    /**
     * Checks a copy of the server log for any request line that contains this text, so a prefix
     * such as "q=e&page=3" matches whatever follows it.
     */
    boolean asked(String part) {
        return server.log().stream().anyMatch(line -> line.contains(part));
    }

    @Test
    public void searchWithoutANameShowsTheRequiredErrorAndSendsNothing() {
        View search = searchPage();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(app.getString(R.string.required_field), ((EditText) search.findViewById(R.id.name_edittext)).getError());
        // The stub logs a line for every request, so no matching line means nothing was sent.
        assertFalse(asked("/api/places/search"));
    }

    @Test
    public void searchLoadsTheNextPageOnScrollWithTheSameFiltersAndStopsAtTheTotal() {
        View search = searchPage();
        ((EditText) search.findViewById(R.id.name_edittext)).setText("e");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView places = search.findViewById(R.id.recyclerView_places);
        // The first answer fills one page; the stub uses 10 rows per page unless per_page says
        // otherwise.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 10);
        list(search, R.id.recyclerView_places);
        // The search for "e" has 11 results in all, so the second page adds exactly one row.
        waitFor(() -> places.getAdapter().getItemCount() == 11);
        assertTrue(asked("q=e&page=2&per_page=10"));
        list(search, R.id.recyclerView_places);
        // A condition that is always true makes waitFor run the looper once for 100 ms, giving a
        // further page request time to leave.
        waitFor(() -> true);
        // With all 11 rows loaded, no request for a third page may follow.
        assertFalse(asked("q=e&page=3"));
    }

    @Test
    public void pickedCityCategoryAndDateBecomeChipsAndFiltersAndRemovingTheLastChipReturnsToTheForm() {
        View search = searchPage();
        ((EditText) search.findViewById(R.id.name_edittext)).setText("Pool");
        search.findViewById(R.id.layout_editcity).performClick();
        list(search, R.id.recyclerView_city).findViewHolderForAdapterPosition(1).itemView.performClick();
        list(search, R.id.recyclerView_categories).findViewHolderForAdapterPosition(0).itemView.performClick();
        search.findViewById(R.id.layout_editdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        // Formats the picked day as a four-digit year and zero-padded month and day, the form the
        // date filter must take in the request.
        String date = String.format(Locale.US, "%1$tY-%1$tm-%1$td", day);

        search.findViewById(R.id.btn_search).performClick();
        RecyclerView places = search.findViewById(R.id.recyclerView_places);
        // Exactly one place matches the name, city, category and date together.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() == 1);
        assertTrue(asked("date=" + date));
        assertTrue(asked("city_id=2"));
        assertTrue(asked("category_id=1"));
        RecyclerView chips = list(search, R.id.recyclerViewSearchKey);
        assertEquals(4, chips.getAdapter().getItemCount());

        // Records the log size so that the wait below can pick out the request made by removing a
        // chip.
        int asks = server.log().size();
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_image).performClick();
        waitFor(() -> server.log().size() > asks);
        // Removing chip 1 drops the city filter but keeps the date, so chip 1 must be the city
        // chip.
        assertTrue(server.log().get(asks), server.log().get(asks).contains("date=" + date) && !server.log().get(asks).contains("city_id"));
        RecyclerView rest = list(search, R.id.recyclerViewSearchKey);
        // After that removal, the date chip sits at position 2.
        assertEquals(date, ((TextView) rest.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_name)).getText().toString());

        View results = search.findViewById(R.id.layout_listResult);
        // Removes the first chip at most four times, stopping once the results are hidden.
        for (int chip = 0; chip < 4 && results.getVisibility() == View.VISIBLE; chip++) {
            list(search, R.id.recyclerViewSearchKey).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_image).performClick();
            waitFor(() -> true);
        }
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_listResult).getVisibility());
    }
}
