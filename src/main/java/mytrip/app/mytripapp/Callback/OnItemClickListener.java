/*
 * A click callback that receives the clicked view and its position; an implementation may throw a
 * JSON or a file-not-found exception.
 */
package mytrip.app.mytripapp.Callback;

import android.view.View;

import java.io.FileNotFoundException;

import org.json.JSONException;

public interface OnItemClickListener {
    void onItemClick(View view, int position) throws JSONException, FileNotFoundException;
}
