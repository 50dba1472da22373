package mytrip.app.mytripapp;

import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;
import mytrip.app.mytripapp.webService.RetrofitWebService;
import mytrip.stub.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test talks to a fresh server stand-in on a free local port, through the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** Seed users as the app keeps them under "userJson". */
    static final String ALI = "{\"name\":\"Ali\",\"phone\":\"0500000001\",\"city_id\":2,\"city\":{\"id\":2,\"final_name\":\"Riyadh\"}}";
    static final String SARA = "{\"name\":\"Sara\",\"phone\":\"0500000002\"}";
    protected ServerStub server;
    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app);
        server = ServerStub.start(0);
        System.setProperty(RetrofitWebService.SERVER_SETTING, server.url());
        System.setProperty(RetrofitWebService.ATTACHMENTS_SETTING, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as a seed user, as RegisterActivity leaves it. */
    protected void signIn(String userJson, String token) {
        AppPreferences.saveString(app, "userJson", userJson);
        AppPreferences.saveString(app, "token", token);
    }

    /** Fills the account form as a user does, picks the city by its name and presses save. */
    protected void saveAccount(RegisterActivity form, String name, String phone, String password, String city) {
        ((EditText) form.findViewById(R.id.name_edittext)).setText(name);
        ((EditText) form.findViewById(R.id.phone_edittext)).setText(phone);
        ((EditText) form.findViewById(R.id.password_edittext)).setText(password);
        form.findViewById(R.id.layout_editcity).performClick();
        RecyclerView cities = form.findViewById(R.id.recyclerView_city);
        waitFor(() -> cities.getChildCount() == 4);
        row(cities, city).performClick();
        form.findViewById(R.id.btn_register).performClick();
    }

    /** The shown row whose R.id.row_name has this text. */
    protected static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.row_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The shown dialog with this message, or null. Without Play services here, the location client
     * shows its own dialog too, so the latest dialog is not always the app's.
     */
    protected AlertDialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals("" + Shadows.shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Presses a dialog button as a user does; the dialog answers through the main looper. */
    protected void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Leaves the screen, as a user does, while its request is on the way; then lets the answer in
     * through the main looper.
     */
    protected void leaveBeforeTheAnswer(ActivityController<?> screen, String request) {
        screen.pause().stop().destroy();
        waitFor(() -> server.log().stream().anyMatch(line -> line.contains(request)));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, its clock included, until the condition holds; the server answers on
     * other threads.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
