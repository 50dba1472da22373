/*
 * Robolectric tests of ForgetPasswordActivity in both of its uses: the two-step password reset
 * (phone first, then code and new password) and the text screens chosen by the "tag" extra. open
 * runs the splash screen until install data is saved and then starts the activity, adding the
 * tag's string only when tag is not 0. sendAndPressOk clicks a button, waits for the dialog with
 * the expected message and presses its positive button, after which the screen's next step is
 * checked.
 */
package mytrip.app.mytripapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import mytrip.app.mytripapp.Hellper.InstallPreference;
import mytrip.app.mytripapp.Manager.AppPreferences;
import mytrip.app.mytripapp.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripapp.UI.Activites.RegisterActivity;
import mytrip.app.mytripapp.UI.Activites.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForgetPasswordScreensTest extends ServerTest {

    ForgetPasswordActivity open(int tag) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> InstallPreference.GetInstall(app) != null);
        Intent intent = new Intent(app, ForgetPasswordActivity.class);
        // 0 means no tag, which is also how the form's link opens the screen, so open(0) gives the
        // reset screen.
        if (tag != 0) {
            intent.putExtra("tag", app.getString(tag));
        }
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    String text(ForgetPasswordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void type(ForgetPasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    void sendAndPressOk(ForgetPasswordActivity activity, int button, String message) {
        activity.findViewById(button).performClick();
        waitFor(() -> dialogSaying(message) != null);
        press(dialogSaying(message), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void resetFromTheFormsLinkSendsTheCodeThenAcceptsItAndTheFormSignsInWithTheNewPassword() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> InstallPreference.GetInstall(app) != null);
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The form's forget-password link must start the activity with no tag, which makes it the
        // reset screen with the forget_password title.
        form.findViewById(R.id.forget_password_text).performClick();
        Intent reset = shadowOf(form).getNextStartedActivity();
        assertNull(reset.getStringExtra("tag"));
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, reset).setup().get();
        assertEquals(app.getString(R.string.forget_password), text(activity, R.id.toolbar_title));
        type(activity, R.id.phoneEditText, "0500000001");
        // After OK the same activity moves to its second step, shown by the ResetPassword title.
        sendAndPressOk(activity, R.id.btn_send, "A code was sent to 0500000001");

        assertEquals(app.getString(R.string.ResetPassword), text(activity, R.id.toolbar_title));
        // The code is taken from the server's log line for the SMS to that phone: replaceAll with
        // ".* " removes everything up to the last space, leaving only the line's last word.
        String code = server.log().stream().filter(line -> line.startsWith("SMS to 0500000001")).findFirst().get().replaceAll(".* ", "");
        type(activity, R.id.codeEditText, code);
        type(activity, R.id.new_passwordEditText, "new-secret");
        type(activity, R.id.re_passwordEditText, "new-secret");
        sendAndPressOk(activity, R.id.btn_Chick, "Your password was changed");
        // A successful reset starts SplashActivity and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Back on the form, the old password gets the server's "already used" answer, while the
        // new password succeeds and saves the user's token.
        saveAccount(form, "Ali", "0500000001", "ali12345", "Riyadh");
        waitFor(() -> dialogSaying("This phone number is already used") != null);
        saveAccount(form, "Ali", "0500000001", "new-secret", "Riyadh");
        waitFor(form::isFinishing);
        assertEquals("token-ali", AppPreferences.getString(app, "token"));
    }

    @Test
    public void emptyFieldsSendNothingAndTheServersRefusalsAreShown() {
        ForgetPasswordActivity activity = open(0);
        activity.findViewById(R.id.btn_send).performClick();
        // An empty phone is caught on the screen: the field gets the required_field error and the
        // server log shows no forget-password call.
        assertEquals(app.getString(R.string.required_field), ((EditText) activity.findViewById(R.id.phoneEditText)).getError());
        assertFalse(server.log().stream().anyMatch(line -> line.contains("forget-password")));

        // An unknown phone does reach the server, and the server's refusal is shown in a dialog.
        type(activity, R.id.phoneEditText, "0599999999");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> dialogSaying("No account has this phone number") != null);

        type(activity, R.id.phoneEditText, "0500000002");
        sendAndPressOk(activity, R.id.btn_send, "A code was sent to 0500000002");
        // Pressing the second step's button with empty fields marks new_passwordEditText as
        // required.
        activity.findViewById(R.id.btn_Chick).performClick();
        assertEquals(app.getString(R.string.required_field), ((EditText) activity.findViewById(R.id.new_passwordEditText)).getError());
        // A wrong code with matching passwords is sent, and the server's refusal is shown in a
        // dialog.
        type(activity, R.id.codeEditText, "0000x");
        type(activity, R.id.new_passwordEditText, "a");
        type(activity, R.id.re_passwordEditText, "a");
        activity.findViewById(R.id.btn_Chick).performClick();
        waitFor(() -> dialogSaying("The code is not right") != null);
    }

    @Test
    public void leavingBeforeTheCodeOrTheResetIsAnsweredDropsTheAnswer() {
        // Each half starts a request and then leaves the screen; leaveBeforeTheAnswer is given the
        // path of the call that is still pending.
        ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        type(screen.get(), R.id.phoneEditText, "0500000001");
        screen.get().findViewById(R.id.btn_send).performClick();
        leaveBeforeTheAnswer(screen, "forget-password");

        // The first screen was left, so a new one is built; it reaches the code step with a real
        // send and then leaves a reset call pending.
        screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        type(screen.get(), R.id.phoneEditText, "0500000002");
        sendAndPressOk(screen.get(), R.id.btn_send, "A code was sent to 0500000002");
        type(screen.get(), R.id.codeEditText, "0000x");
        type(screen.get(), R.id.new_passwordEditText, "a");
        type(screen.get(), R.id.re_passwordEditText, "a");
        screen.get().findViewById(R.id.btn_Chick).performClick();
        leaveBeforeTheAnswer(screen, "reset-password");
    }

    @Test
    public void privacyShowsTheInstallPrivacyText() {
        ForgetPasswordActivity activity = open(R.string.privacy_policy);
        assertEquals(app.getString(R.string.privacy_policy), text(activity, R.id.toolbar_title));
        // Only one known sentence of the privacy text is checked, since body_text holds the whole
        // text.
        assertTrue(text(activity, R.id.body_text).contains("We never sell or share them."));
    }

    @Test
    public void aboutAndContactShowTheirInstallTexts() {
        assertTrue(text(open(R.string.Aboutapp), R.id.body_text).startsWith("This app helps you find"));
        // Each call to open runs the splash screen again before building its own screen.
        assertEquals("Phone: 920000000 - Email: support@example.com", text(open(R.string.ContactUs), R.id.body_text));
    }

    @Test
    public void profileShowsTheSavedUserOrThatNobodyIsSignedIn() {
        // Before signIn the profile says nobody is signed in; after it, the body must hold the
        // saved user's name, phone and city.
        assertEquals(app.getString(R.string.NotSignedIn), text(open(R.string.Profile), R.id.body_text));
        signIn(ALI, "token-ali");
        String profile = text(open(R.string.Profile), R.id.body_text);
        assertTrue(profile, profile.contains("Ali") && profile.contains("0500000001") && profile.contains("Riyadh"));
    }
}
