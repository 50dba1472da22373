/*
 * One-string callback that the AppErrorsManager dialogs use to pass back which button was pressed.
 */
package mytrip.app.mytripapp.Callback;

public interface InstallCallback {
    void onStatusDone(String status);
}
