/*
 * Lists categories by name and paints the row at positionSelected in the primary colour with white
 * text. Other rows are white with dark text. Because positionSelected is static, its value is
 * shared by every instance of this adapter. Each constructor call overwrites it, and each click
 * sets it before the listener runs.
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
import mytrip.app.mytripapp.Medol.Install.Category;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

/**
 * A row of categories; the one at positionSelected is highlighted. A click selects the row before
 * the listener hears of it, so the listener only has to redraw.
 */
public class RecyclerCategories extends RecyclerView.Adapter<RecyclerCategories.CustomView> {

    Context context;
    List<Category> mylist;
    private OnItemClickListener listener;
    /**
     * Static, so it outlives any one adapter; -1 leaves every row unhighlighted.
     */
    public static int positionSelected = -1;
    int Layout;

    public RecyclerCategories(Context context, List<Category> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
    }

    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomView holder, final int position) {
        holder.row_name.setText("" + mylist.get(position).getFinal_name());
        // A row's colours are set each time it binds, so a recycled view never keeps the highlight
        // of its earlier row.
        boolean selected = position == positionSelected;
        holder.itemView.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.colorWhite));
        holder.row_name.setTextColor(context.getResources().getColor(selected ? R.color.colorWhite : R.color.colorBlackLight));
        holder.itemView.setOnClickListener(view -> {
            // The position captured at bind time is stored. The previously highlighted row keeps
            // its colours until it is bound again.
            positionSelected = position;
            // The listener may throw JSONException or FileNotFoundException; both are printed here
            // and go no further.
            try {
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
         * Field initialisers run after super(itemView), so itemView is already set when the lookup
         * happens.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);

        public CustomView(@NonNull final View itemView) {
            super(itemView);
            // Font is applied once per created view, not on every bind.
            FontManager.applyFont(context, itemView);
        }
    }
}
