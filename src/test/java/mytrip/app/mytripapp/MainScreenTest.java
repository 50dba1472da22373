/*
 * Robolectric tests of the main screen reached through the splash screen: the home page's places
 * and tiles, the city prompt, details, favourites, and refreshes that are left before they answer.
 * Its static helpers are also used by AccountScreensTest. start runs the splash screen until it
 * starts the next activity and builds HomeCustomerActivity from that intent. page finds a pager
 * page's view by fragment class, and list lays out a RecyclerView so that rowText can read a
 * TextView from the holder at a given position.
 */
package mytrip.app.mytripapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.OffersActivity;
import mytrip.app.mytripapp.UI.Activites.PlacesActivity;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.UI.Fragments.HomeCustomerFragment;
import mytrip.app.mytripapp.UI.Fragments.LikesListFragment;
import mytrip.app.mytripapp.UI.Fragments.ReservationsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends ServerTest {

    /**
     * Searches the fragments attached to the activity, so only pages already added are found; a
     * class that is not found fails the test.
     */
    static <T extends Fragment> View page(HomeCustomerActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not on the main screen");
    }

    static RecyclerView list(View page, int id) {
        RecyclerView list = page.findViewById(id);
        // Measuring and laying the list out in a 480 by 4000 pixel frame makes RecyclerView create
        // holders for the rows that fit; without a layout, findViewHolderForAdapterPosition finds
        // none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String rowText(RecyclerView list, int row, int id) {
        // The row's holder must exist, so list has to lay out the RecyclerView after its data has
        // arrived.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** The app's start: the splash screen loads the install data and opens the main screen. */
    static ActivityController<HomeCustomerActivity> start(ServerTest test) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The intent is kept in a one-element array because a lambda cannot assign a captured
        // local variable, but it can change an array element.
        test.waitFor(() -> (next[0] = shadowOf(test.app).getNextStartedActivity()) != null);
        assertEquals(HomeCustomerActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(HomeCustomerActivity.class, next[0]).setup();
    }

    HomeCustomerActivity openMainScreen() {
        return start(this).get();
    }

    @Test
    public void splashLoadsInstallDataAndReachesHomeListingServerPlaces() {
        HomeCustomerActivity home = openMainScreen();
        // The install data holds five categories, and with no user signed in the home list then
        // fills with 12 places.
        assertEquals(5, InstallPreference.GetInstall(app).Categories.size());
        RecyclerView places = list(page(home, HomeCustomerFragment.class), R.id.recyclerView_places);
        waitFor(() -> places.getAdapter().getItemCount() == 12);
        assertEquals("Cloud Terrace Cafe", rowText(places, 0, R.id.text_title));
        // Laid out again because the 12 rows arrived after the first layout, which ran on an empty
        // list.
        list(page(home, HomeCustomerFragment.class), R.id.recyclerView_places);
        RecyclerView.ViewHolder coralBay = places.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) places.getAdapter()).bindViewHolder(coralBay, 0);
        assertEquals(View.GONE, coralBay.itemView.findViewById(R.id.text_code).getVisibility());
    }

    @Test
    public void homeListSaysSoWhenItsPlacesCannotBeLoaded() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> InstallPreference.GetInstall(app) != null);
        // Install data is saved before the server stops, so only the home list's own request
        // fails, and its error shows as a toast.
        server.stop();
        Robolectric.buildActivity(HomeCustomerActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    @Test
    public void splashSaysSoWhenTheServerCannotBeReached() {
        // With the server stopped from the start, the splash screen's install request fails and it
        // shows FailedtoConnectServer in a dialog.
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.FailedtoConnectServer),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void homePageShowsFourTilesThatOpenTheirLists() {
        HomeCustomerActivity home = openMainScreen();
        View page = page(home, HomeCustomerFragment.class);
        RecyclerView tiles = list(page, R.id.recyclerView);
        assertEquals(4, tiles.getAdapter().getItemCount());
        String[] names = {app.getString(R.string.TopRate), app.getString(R.string.New), app.getString(R.string.OnCity), app.getString(R.string.Offers)};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], rowText(tiles, i, R.id.row_name));
        }
        // Only tiles 0 and 1 open PlacesActivity. Tile 2 (OnCity) depends on the user's city and
        // has its own test, and tile 3 opens OffersActivity.
        String[] kinds = {"rate", "new"};
        for (int i = 0; i < 2; i++) {
            tiles.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(PlacesActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(kinds[i], intent.getStringExtra("KeyIntent"));
        }
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(OffersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.layout_more).performClick();
        assertEquals("more", shadowOf(home).getNextStartedActivity().getStringExtra("KeyIntent"));
    }

    @Test
    public void onCityTileAsksUserWithoutCityAndYesOpensRegister() {
        signIn(SARA, "token-sara");
        HomeCustomerActivity home = openMainScreen();
        // The SARA account has no city, so tile 2 starts nothing and asks instead; the positive
        // answer then opens RegisterActivity.
        list(page(home, HomeCustomerFragment.class), R.id.recyclerView).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
        press(dialogSaying(app.getString(R.string.not_select_city)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListKeepsToTheSavedUsersCityAndOpensDetailsWhoseLikeRecreatesTheScreen() {
        signIn(ALI, "token-ali");
        ActivityController<HomeCustomerActivity> controller = start(this);
        RecyclerView places = list(page(controller.get(), HomeCustomerFragment.class), R.id.recyclerView_places);
        // Signed in as ALI, the list holds 4 places, and city_text shows "2" on every row,
        // matching the saved user's city.
        waitFor(() -> places.getAdapter().getItemCount() == 4);
        list(page(controller.get(), HomeCustomerFragment.class), R.id.recyclerView_places);
        for (int i = 0; i < 4; i++) {
            assertEquals("2", rowText(places, i, R.id.city_text));
        }
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Details are started for a result, so the test replies with result code 201 and idles the
        // main looper. The screen must then be finishing, destroyed or replaced by a new instance.
        Intent details = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(DetailsPlaceActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(4, details.getIntExtra("id", -1));

        HomeCustomerActivity before = controller.get();
        shadowOf(before).receiveResult(details, 201, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(before.isFinishing() || before.isDestroyed() || controller.get() != before);
    }

    /**
     * Calls onRefresh directly on the favourites and reservations fragments, as a pull on their
     * SwipeRefreshLayout would.
     */
    static void pullToRefreshFavouritesAndReservations(HomeCustomerActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LikesListFragment || fragment instanceof ReservationsFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
            }
        }
    }

    @Test
    public void leavingWithinTheRefreshDelayDropsTheRefresh() {
        signIn(ALI, "token-ali");
        ActivityController<HomeCustomerActivity> screen = start(this);
        pullToRefreshFavouritesAndReservations(screen.get());
        // The screen is destroyed right after the refresh, then 2 seconds of looper time let any
        // delayed refresh work run; the test passes as long as nothing fails on the destroyed
        // screen.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void favouritesPageListsTheUsersPlacesAndShowsTheServersErrorWhenSignedOut() {
        signIn(ALI, "token-ali");
        HomeCustomerActivity home = openMainScreen();
        RecyclerView likes = list(page(home, LikesListFragment.class), R.id.recyclerView_likes);
        waitFor(() -> likes.getAdapter() != null && likes.getAdapter().getItemCount() == 3);
        assertEquals("Blue Lagoon Pool", rowText(likes, 0, R.id.text_title));

        // With an empty token the client adds no Authorization header, so the favourites request
        // gets the server's sign-in error.
        AppPreferences.saveString(app, "token", "");
        ActivityController<HomeCustomerActivity> signedOut = start(this);
        waitFor(() -> dialogSaying("Please sign in first") != null);
        pullToRefreshFavouritesAndReservations(signedOut.get());
        // Looper time is advanced in small steps here rather than all at once, so the screen is
        // left while the page 1 favourites request is still waiting for its answer.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        leaveBeforeTheAnswer(signedOut, "favourites?page=1");
    }
}
