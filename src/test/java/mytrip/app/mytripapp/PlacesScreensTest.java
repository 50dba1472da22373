/*
 * Robolectric tests for the places lists (top rate, the user's city and offers) and for the place
 * details screen, run against the seed data of the server stub. open builds an activity with the
 * given extras and carries it through setup. list waits until the places list has an adapter, and
 * row and text read the titles and fields that the tests check. The tests cover ordering, paging
 * up to the server's total, and a favourite toggle that survives into a new screen. They also
 * compare the slider's pixels with the pictures the server serves, and check the error shown when
 * the user is signed out.
 */
package mytrip.app.mytripapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import mytrip.app.mytripapp.UI.Activites.DetailsPlaceActivity;
import mytrip.app.mytripapp.UI.Activites.OffersActivity;
import mytrip.app.mytripapp.UI.Activites.PlacesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PlacesScreensTest extends ServerTest {

    /**
     * setup carries the activity through create, start and resume, so its first request is already
     * under way when this returns.
     */
    private Activity open(Class<? extends Activity> screen, Intent extras) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    private RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_places);
        // The rows can only be read once an adapter is set, so every list check waits for it
        // first.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of the row at this position; a row that is not laid out gives a null holder
     * and fails here.
     */
    private static String row(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.text_title);
    }

    /** Scrolls to the last row and lets a frame and the list's 1 s paging delay pass. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void topRateListsHighestFirstAndPagesUpToTheTotal() throws InterruptedException {
        // The "rate" key selects the top-rated list. The stub sorts by rate, highest first, when
        // asked to order by rate, and places without a rate come last.
        Activity activity = open(PlacesActivity.class, new Intent().putExtra("KeyIntent", "rate"));
        RecyclerView list = list(activity);
        assertEquals("Top rate", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        // The first page holds 10 of the 12 places.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Coral Bay Resort", row(list, 0));
        assertEquals("Palm Valley Resort", row(list, 1));

        scrollToEnd(list);
        // The second page adds the last two, bringing the count to the total of 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // All 12 are there: a further page would find no server and show an error.
        server.stop();
        scrollToEnd(list);
        assertEquals("Old Diriyah Heritage House", row(list, 11));
        // Gives any request started by the second scroll time to fail before the looper delivers
        // its result.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cityListsOnlyTheUsersCityNewestFirst() {
        signIn(ALI, "token-ali");
        // ALI's stored city narrows the list to the 4 places in that city, newest first.
        RecyclerView list = list(open(PlacesActivity.class, new Intent().putExtra("KeyIntent", "city")));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Old Diriyah Heritage House", row(list, 0));
        assertEquals("Desert Star Camp", row(list, 1));
        // Rebinds row 1's holder with row 0's item, which checks what binding leaves in a reused
        // holder: its code field must end up hidden.
        RecyclerView.ViewHolder desertStar = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(desertStar, 0);
        assertEquals(View.GONE, desertStar.itemView.findViewById(R.id.text_code).getVisibility());
    }

    @Test
    public void offersListsTheFiveOfferPlaces() {
        Activity activity = open(OffersActivity.class, new Intent());
        RecyclerView list = list(activity);
        assertEquals("Offers", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Rijal Almaa Heritage Village", row(list, 0));
        // Child 0 is the top laid-out row, which is row 0 while the list has not scrolled.
        assertEquals("60 SAR", text(list.getChildAt(0), R.id.text_new_price));
    }

    @Test
    public void detailsShowThePlaceAndTheLikeTogglesTheFavourite() {
        signIn(ALI, "token-ali");
        Activity activity = open(DetailsPlaceActivity.class, new Intent().putExtra("id", 1));
        View screen = activity.getWindow().getDecorView();
        TextView like = activity.findViewById(R.id.btn_like);
        // The like button gets its text once the details have arrived, so that text marks the load
        // as finished.
        waitFor(() -> like.getText().length() > 0);
        assertEquals("Blue Lagoon Pool", text(screen, R.id.toolbar_title));
        assertEquals("Riyadh", text(screen, R.id.city_text));
        assertEquals("250 SAR", text(screen, R.id.text_price));
        assertEquals("200 SAR", text(screen, R.id.text_new_price));
        assertEquals("A private pool with a shaded garden and a family lounge.", text(screen, R.id.text_desc));
        assertEquals("P-1001", text(screen, R.id.text_code));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.imageSlider)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView_utilities)).getChildCount());
        // Place 1 is already among ALI's favourites, so the button offers removal.
        assertEquals("Remove from favourites", like.getText().toString());

        like.performClick();
        waitFor(() -> like.getText().toString().equals("Add to favourites"));
        // The screen sets result code 201 once the favourite changes.
        assertEquals(201, shadowOf(activity).getResultCode());

        // A new screen asks the server again, so the label shows that the change was stored there
        // and not only on this screen.
        TextView again = open(DetailsPlaceActivity.class, new Intent().putExtra("id", 1)).findViewById(R.id.btn_like);
        waitFor(() -> again.getText().length() > 0);
        assertEquals("Add to favourites", again.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsSliderShowsEachServedPicture() throws Exception {
        ViewPager slider = open(DetailsPlaceActivity.class, new Intent().putExtra("id", 1)).findViewById(R.id.imageSlider);
        Set<Integer> shown = new HashSet<>();
        waitFor(() -> {
            // The set is rebuilt on every poll, because slider pages may be added or replaced
            // between polls.
            shown.clear();
            for (int i = 0; i < slider.getChildCount(); i++) {
                Drawable picture = ((ImageView) slider.getChildAt(i).findViewById(R.id.iv_auto_image_slider)).getDrawable();
                if (picture instanceof BitmapDrawable) {
                    // The stub fills each picture with one solid colour, so a single pixel tells
                    // the pictures apart.
                    shown.add(((BitmapDrawable) picture).getBitmap().getPixel(0, 0));
                }
            }
            return shown.size() == 2;
        });
        Set<Integer> served = new HashSet<>();
        for (String name : new String[] {"places/1a.png", "places/1b.png"}) {
            // Reads the same two pictures straight from the server; comparing sets makes the order
            // of the slider pages irrelevant.
            served.add(ImageIO.read(new URL(server.url() + name)).getRGB(0, 0));
        }
        assertEquals(served, shown);
    }

    @Test
    public void likeWhenSignedOutShowsTheServersMessage() {
        // No user is signed in, so the like request carries no token that the stub can match.
        Activity activity = open(DetailsPlaceActivity.class, new Intent().putExtra("id", 2));
        TextView like = activity.findViewById(R.id.btn_like);
        waitFor(() -> like.getText().length() > 0);

        like.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please sign in first", shadowOf(dialog).getMessage().toString());
        // A refused like must leave the label and the result code untouched.
        assertEquals("Add to favourites", like.getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
