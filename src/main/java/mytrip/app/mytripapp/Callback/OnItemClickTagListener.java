/*
 * Works like OnItemClickListener but also receives a tag string, so one listener can tell apart
 * the kinds of click.
 */
package mytrip.app.mytripapp.Callback;

import android.view.View;

import java.io.FileNotFoundException;

import org.json.JSONException;

public interface OnItemClickTagListener {
    void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException;
}
