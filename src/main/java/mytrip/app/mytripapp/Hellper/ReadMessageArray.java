package mytrip.app.mytripapp.Hellper;

import android.text.TextUtils;

import java.util.List;

/**
 * The server answers its messages as a list; the dialogs show them one per line.
 */
public class ReadMessageArray {
    public static String read(List<String> messages) {
        if (messages == null) {
            return "";
        }
        return TextUtils.join("\n", messages);
    }
}
