/*
 * Binds each HomeCategory's name and image into the row layout given by the caller, so the same
 * adapter can draw differently shaped grids or lists. Clicking anywhere on a row passes its bound
 * position to the listener, which decides what to open. No selection or highlight is kept, and the
 * positionSelected argument does not affect drawing.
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
import mytrip.app.mytripapp.Medol.HomeCategory;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

/**
 * Icon and title rows of the home tiles and the more page. Clicks report the adapter position.
 */
public class RecyclerHomeCategory extends RecyclerView.Adapter<RecyclerHomeCategory.CustomView> {

    Context context;
    List<HomeCategory> mylist;
    private OnItemClickListener listener;
    int Layout;

    public RecyclerHomeCategory(Context context, List<HomeCategory> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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
        HomeCategory homeCategory = mylist.get(position);
        // The name is set directly, without the "" + used by the other adapters.
        holder.row_name.setText(homeCategory.getName());
        // getImage is used as a drawable resource id, so items carry local images, not URLs.
        holder.row_image.setImageResource(homeCategory.getImage());
        // The whole row is the click target, and the position is the one captured when the row was
        // bound.
        holder.itemView.setOnClickListener(view -> {
            try {
                // Checked exceptions thrown by the listener are printed, not passed on.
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
         * Both lookups run after super(itemView), so itemView is already set.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);
        ImageView row_image = itemView.findViewById(R.id.row_image);

        public CustomView(@NonNull final View itemView) {
            super(itemView);
            // Fonts are applied once per inflated row, not on each bind.
            FontManager.applyFont(context, itemView);
        }
    }
}
