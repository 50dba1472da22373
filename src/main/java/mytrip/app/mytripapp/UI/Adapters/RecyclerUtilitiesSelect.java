/*
 * Lists Utilities items by their final name, either as a checklist the user can tap or as a
 * read-only list. SelectMode is set once in the constructor and decides both the look of each row
 * and whether taps reach the OnItemClickListener. Taps report the row position.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.annotation.SuppressLint;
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
import mytrip.app.mytripapp.Medol.Install.Utilities;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

public class RecyclerUtilitiesSelect extends RecyclerView.Adapter<RecyclerUtilitiesSelect.CustomView> {

    Context context;
    List<Utilities> mylist;
    private OnItemClickListener listener;
    public static int positionSelected = -1;
    /**
     * When false, every row shows the agree icon in the dark text color and taps are ignored.
     */
    boolean SelectMode = false;
    int Layout;

    public RecyclerUtilitiesSelect(Context context, List<Utilities> mylist, int Layout, int positionSelected, boolean SelectMode, OnItemClickListener listener) {
        this.context = context;
        this.mylist = mylist;
        this.listener = listener;
        this.positionSelected = positionSelected;
        this.Layout = Layout;
        this.SelectMode = SelectMode;

    }


    @Override
    public CustomView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout, parent, false);
        return new CustomView(view);
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull CustomView holder, final int position) {
        Utilities utilities = mylist.get(position);

        holder.row_name.setText("" + utilities.getFinal_name());

        if (SelectMode) {

            // In select mode the icon and text color follow isChecked: checked gives the agree
            // icon and primary color, unchecked the other icon and dark text.
            if (utilities.isChecked()) {
                holder.row_img.setImageResource(R.drawable.ic_agree);
                holder.row_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.row_img.setImageResource(R.drawable.ic_gree_false);
                holder.row_name.setTextColor(context.getResources().getColor(R.color.colorBlackLight));

            }
        } else {
            holder.row_img.setImageResource(R.drawable.ic_agree);
            holder.row_name.setTextColor(context.getResources().getColor(R.color.colorBlackLight));
        }

        // The adapter never changes isChecked itself; the listener has to update the item and get
        // the row rebound before its icon changes.
        holder.itemView.setOnClickListener(view -> {
            if (SelectMode) {
                try {
                    listener.onItemClick(view, position);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @SuppressLint("NewApi")
    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * These initializers run right after super(itemView), so itemView is the inherited field
         * and each view is looked up once per holder.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);
        ImageView row_img = itemView.findViewById(R.id.row_image);

        public CustomView(@NonNull final View itemView) {
            super(itemView);
            FontManager.applyFont(context, itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for the position it was created
        // for.
        return position;
    }
}
