/*
 * Shows each city's name from the given list in the layout passed to the constructor. A tapped row
 * hands its bound position to the listener, and the caller maps that position back to a city in
 * its own list. RegisterActivity uses that to record the city id. The adapter keeps no selection
 * state of its own.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Install.Cities;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

/**
 * The install cities to pick from. Clicks report the adapter position.
 */
public class RecyclerCities extends RecyclerView.Adapter<RecyclerCities.CustomView> {

    Context context;
    List<Cities> mylist;
    private OnItemClickListener listener;
    int Layout;

    /**
     * The list is kept by reference, so positions reported later index into the caller's same
     * list.
     */
    public RecyclerCities(Context context, List<Cities> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.Layout = Layout;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomView holder, final int position) {
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.row_name.setText("" + mylist.get(position).getFinal_name());
        holder.itemView.setOnClickListener(view -> {
            try {
                // Checked exceptions from the listener are printed and not rethrown, so a failing
                // handler leaves the list working.
                listener.onItemClick(view, position);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }

    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * Runs after the ViewHolder constructor has set itemView, so the lookup finds the row's
         * text view.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);

        public CustomView(@NonNull final View itemView) {
            super(itemView);
            // Runs once per inflated row; recycled rows keep their font.
            FontManager.applyFont(context, itemView);
        }
    }
}
