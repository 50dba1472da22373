/*
 * Builds and shows the app's alert dialogs. The plain error dialog only closes. The two callback
 * versions turn button presses into the strings "OK", "Yes" or "No" and hand them to an
 * InstallCallback. showCustomErrorDialogTwoAction is built on showSuccessDialog, which can also
 * take raw click listeners directly.
 */
package mytrip.app.mytripapp.Manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import mytrip.app.mytripapp.Callback.InstallCallback;
import mytrip.app.mytripapp.R;

public class AppErrorsManager {

    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog and tells no
     * caller.
     */
    public static void showCustomErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Can only be closed with OK, which then calls back with "OK".
     */
    public static void showCustomErrorDialogNotCancel(Context context, String title, String message, final InstallCallback callback) {
        // With setCancelable(false), the back key and taps outside the dialog do nothing, so the
        // flow waits until OK is pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is used without a null check, so callers must pass one.
                        callback.onStatusDone("OK");
                    }
                })
                .show();
    }

    /**
     * Calls back with "Yes" or "No", after the button the user pressed.
     */
    public static void showCustomErrorDialogTwoAction(Context context, String title, String message, final InstallCallback callback) {
        // Wraps the callback in two listeners and reuses showSuccessDialog. This dialog stays
        // cancelable, so dismissing it with back sends neither "Yes" nor "No".
        showSuccessDialog(context, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onStatusDone("Yes");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onStatusDone("No");
            }
        });
    }

    /**
     * A general yes/no dialog: yes is tied to the positive button and no to the negative one. A
     * null listener makes that button only close the dialog.
     */
    public static void showSuccessDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, yes)
                .setNegativeButton(R.string.no, no)
                .show();
    }
}
