/*
 * Shows each SearchKey's name as a chip using the fixed row_search_key layout. Only the chip's
 * image view is clickable, and it passes the bound position to the listener, which is expected to
 * remove that filter. The list is held by reference, so the caller changes it and refreshes the
 * adapter.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.SearchKey;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

/**
 * The search filters as chips; the close mark of a chip reports its position.
 */
public class SearchKeyAdapter extends RecyclerView.Adapter<SearchKeyAdapter.CustomView> {

    Context context;
    List<SearchKey> mylist;
    private OnItemClickListener listener;

    public SearchKeyAdapter(Context context, List<SearchKey> mylist, OnItemClickListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the other adapters, the layout is fixed here instead of passed in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_key, parent, false);
        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomView holder, final int position) {
        // With "" + a null name shows as "null".
        holder.row_name.setText("" + mylist.get(position).getName());
        // Only the image reacts to taps; tapping the name text does nothing.
        holder.row_image.setOnClickListener(view -> {
            try {
                // The position is the one from bind time; if the list shrinks without a refresh,
                // the listener can get a stale index.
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
        TextView row_name = itemView.findViewById(R.id.row_name);
        /**
         * Looked up after super(itemView) has set itemView.
         */
        ImageView row_image = itemView.findViewById(R.id.row_image);

        public CustomView(@NonNull final View itemView) {
            super(itemView);
            // Font is applied once when the row is created.
            FontManager.applyFont(context, itemView);
        }
    }
}
