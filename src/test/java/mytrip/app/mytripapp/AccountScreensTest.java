/*
 * Robolectric tests of the reservations list, the account form, the profile path that leads to it,
 * and the map screen, each run against the test server. openReservations hosts
 * ReservationsFragment in a bare FragmentActivity, and state joins a row's state and message texts
 * as "state|message", so one assertion checks both. openRegister saves the install data first and
 * then fills the form, and tests that need a user call signIn with a fixed user and token before
 * opening screens.
 */
package mytrip.app.mytripapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.MapsActivity;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.UI.Adapters.Product.ItemDataSource;
import mytrip.app.mytripapp.UI.Fragments.LikesListFragment;
import mytrip.app.mytripapp.UI.Fragments.MoreFragment;
import mytrip.app.mytripapp.UI.Fragments.ReservationsFragment;
import mytrip.app.mytripapp.webService.RetrofitWebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class AccountScreensTest extends ServerTest {

    /**
     * A plain FragmentActivity is enough because the fragment goes into android.R.id.content;
     * commitNow creates its view at once, so the list can be found right after.
     */
    private RecyclerView openReservations() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReservationsFragment()).commitNow();
        return activity.findViewById(R.id.recyclerView_reservations);
    }

    private String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A hidden text counts as empty, so "state|" means the message view is not visible, not
        // only that it holds no text.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private String state(RecyclerView list, String name) {
        View row = row(list, name);
        return text(row, R.id.row_state) + "|" + text(row, R.id.row_message);
    }

    private String label(int id) {
        return app.getString(id);
    }

    @Test
    public void reservationsShowEachStateAndOpenThePlace() {
        signIn(ALI, "token-ali");
        RecyclerView list = openReservations();
        // Four rows, one order in each state: accepted, rejected, cancelled and new.
        waitFor(() -> list.getChildCount() == 4);
        // Accepted and new orders show no message, while rejected and cancelled ones show the
        // reason sent by the server beside the state.
        assertEquals(label(R.string.Order_Accept) + "|", state(list, "Palm Valley Resort"));
        assertEquals(label(R.string.Order_Reject) + "|No free tables on that day", state(list, "Corniche Breeze Cafe"));
        assertEquals(label(R.string.Order_Cancel) + "|My plans changed", state(list, "Mountain Mist Camp"));
        assertEquals(label(R.string.Order_New) + "|", state(list, "Coral Bay Resort"));

        // Tapping a row opens DetailsPlaceActivity with the place id in the "id" extra; 7 is the
        // id expected for this row's place.
        row(list, "Coral Bay Resort").performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsPlaceActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(7, details.getIntExtra("id", -1));
    }

    @Test
    public void cancellingTheNewOrderReloadsItAsCancelled() {
        signIn(ALI, "token-ali");
        RecyclerView list = openReservations();
        waitFor(() -> list.getChildCount() == 4);
        // The close control on the new order asks for confirmation, and pressing the positive
        // button sends the cancel.
        row(list, "Coral Bay Resort").findViewById(R.id.cardview_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload answers on another thread, so the test waits for the new state before
        // checking the message that now comes with it.
        waitFor(() -> state(list, "Coral Bay Resort").startsWith(label(R.string.Order_Cancel)));
        assertEquals(label(R.string.Order_Cancel) + "|Cancelled by the customer", state(list, "Coral Bay Resort"));
    }

    @Test
    public void reservationsSignedOutShowTheServerError() {
        // Without signIn the request goes out without a token, and the server's refusal must show
        // in an alert dialog.
        openReservations();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please sign in first", shadowOf(dialog).getMessage().toString());
    }

    private RegisterActivity openRegister(String name, String phone, String password) throws Exception {
        // Install data is fetched with a blocking execute and saved before the activity is built,
        // so the form starts with it already present.
        InstallPreference.SaveInstall(app, RetrofitWebService.getService(app).Install().execute().body());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_edittext)).setText(name);
        ((EditText) activity.findViewById(R.id.phone_edittext)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
        return activity;
    }

    @Test
    public void registerWithoutCityMarksTheFieldAndSendsNothing() throws Exception {
        // Name, phone and password are filled but no city, so the click must stop at validation
        // with an error on the city field.
        RegisterActivity activity = openRegister("Omar", "0500000009", "omar12345");
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(label(R.string.required_field), ((EditText) activity.findViewById(R.id.edittext_city)).getError().toString());
        // The sleep and an always-true waitFor let any request that was sent come back before
        // checking that the screen stayed open and no user was saved.
        Thread.sleep(500);
        waitFor(() -> true);
        assertFalse(activity.isFinishing());
        assertNull(AppPreferences.getString(app, "userJson"));
    }

    @Test
    public void registerWithCitySavesTheUserTheHomeListReads() throws Exception {
        signIn(SARA, "token-sara");
        // The form opens empty; saveAccount is given all four values, including the city Abha.
        RegisterActivity activity = openRegister("", "", "");
        saveAccount(activity, "Sara", "0500000002", "sara12345", "Abha");
        waitFor(activity::isFinishing);
        // The saved user JSON must carry the chosen city, and ItemDataSource reads city id 3 back
        // from the saved data, which links the form to the home list's city filter.
        assertTrue(AppPreferences.getString(app, "userJson").contains("\"final_name\":\"Abha\""));
        assertEquals("token-sara", AppPreferences.getString(app, "token"));
        assertEquals(3, new ItemDataSource(activity).getUserCityId());
    }

    @Test
    public void profileButtonOpensTheFormWhoseNewAccountRestartsTheAppSignedIn() {
        // Path under test: row 1 of the More page opens the profile screen, its account button
        // opens RegisterActivity, and saving a new account starts SplashActivity.
        HomeCustomerActivity home = MainScreenTest.start(this).get();
        // list lays out the RecyclerView first, so the view holder at position 1 exists before it
        // is clicked.
        MainScreenTest.list(MainScreenTest.page(home, MoreFragment.class), R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        ForgetPasswordActivity profile = Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.btn_account).performClick();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        saveAccount(form, "Omar", "0500000009", "omar12345", "Abha");
        waitFor(form::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // A fresh start after the new account must reach the favourites page and show its empty
        // layout.
        View favourites = MainScreenTest.page(MainScreenTest.start(this).get(), LikesListFragment.class);
        waitFor(() -> favourites.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mapOpensWithItsFragmentAtThePointGiven() {
        // The casts make the coordinates Serializable Double extras rather than primitive double
        // extras; latLng is then read from the activity by reflection.
        Intent intent = new Intent(app, MapsActivity.class).putExtra("latitude", (Double) 24.7).putExtra("longitude", (Double) 46.7);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertEquals(new LatLng(24.7, 46.7), ReflectionHelpers.getField(activity, "latLng"));
    }
}
