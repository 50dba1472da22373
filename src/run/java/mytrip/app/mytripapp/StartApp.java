/*
 * Drives the app once under Robolectric. It starts ServerStub on port 0 and points both
 * RetrofitWebService settings at it before any screen is built. It then runs the splash screen
 * until it starts the next activity, builds HomeCustomerActivity from that intent and visits each
 * ViewPager page. settle alternates idling the main looper with real sleeps, so answers from other
 * threads get delivered. print walks the visible view tree, and printDialogs writes the messages
 * of alert dialogs that are still showing, also just before a failure.
 */
package mytrip.app.mytripapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;

import mytrip.app.mytripapp.UI.Activites.HomeCustomerActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.stub.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start here: runs it under Robolectric, its host, from the splash screen against the
 * server stand-in on a free local port, and prints the texts shown on each page of the main
 * screen. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        ServerStub server = ServerStub.start(0);
        // getService reads both properties each time it builds a service, so they must be set
        // before the splash screen starts.
        System.setProperty(RetrofitWebService.SERVER_SETTING, server.url());
        System.setProperty(RetrofitWebService.ATTACHMENTS_SETTING, server.url());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Polls for up to 100 rounds of settle(1) and stops at the first activity the application
        // starts.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(1);
            next = shadowOf(app).getNextStartedActivity();
        }
        // When nothing was started, the messages of any dialogs still showing are printed before
        // failing, to show where the splash screen stopped.
        if (next == null) {
            printDialogs();
            throw new AssertionError("the splash screen did not open the main screen");
        }
        HomeCustomerActivity home = Robolectric.buildActivity(HomeCustomerActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // The page is switched through the activity's own method, then the looper settles for
            // 20 rounds so the page's requests can answer before its views are printed.
            home.SetCurrentItemHome(page);
            settle(20);
            System.out.println("== page " + page + ": " + ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getClass().getSimpleName());
            print(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView());
        }
        printDialogs();
        server.stop();
    }

    /** Runs the main looper for a while; the server answers on other threads. */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // Advances the main looper's clock by 100 ms and runs the tasks due by then, including
            // delayed ones; the real 50 ms sleep gives the server's threads time to reply before
            // the next round.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        // A hidden view and everything under it is skipped. A TextView with text prints on one
        // line, with its line breaks shown as " / ", and an empty TextView prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog keeps dialogs that were shown earlier, so isShowing filters out the
            // ones already dismissed.
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }
}
