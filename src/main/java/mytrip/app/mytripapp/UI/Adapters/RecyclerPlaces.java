/*
 * Binds a List of Places to rows of a caller-chosen layout, filling texts, a category icon, an
 * optional place code, a discount block, a rating and the first image. CustomView finds each view
 * once per holder, and onBindViewHolder sets their content and visibility from one Places item. A
 * tap on a row hands the place's id to the OnItemClickListener. The list is stored as given, so
 * getItemCount reflects changes the caller makes to it.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.webService.RetrofitWebService;

import org.json.JSONException;

public class RecyclerPlaces extends RecyclerView.Adapter<RecyclerPlaces.CustomView> {

    Context context;
    List<Places> mylist;
    private OnItemClickListener listener;
    public static int positionSelected = -1;
    int Layout;

    /**
     * Keeps the list and listener as passed; positionSelected is static, so this sets the value
     * shared by every instance.
     */
    public RecyclerPlaces(Context context, List<Places> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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


    @SuppressLint({"NewApi", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull CustomView holder, final int position) {
        final Places places = mylist.get(position);
        Log.e("places", "" + places.getName());
        holder.city_text.setText("" + places.getCity_id());
        holder.text_price.setText("" + places.getPrice());
        holder.text_title.setText("" + places.getName());
        holder.tow_text_desc.setText("" + places.getDescription());
        holder.row_text_comment.setText("" + places.getComments_count());
        holder.row_text_reservations.setText("" + places.getOrders_count());

        // Category ids are compared as the strings "1" to "5", each with its own icon; any other
        // id, including null, leaves the icon as it already was.
        if (TextUtils.equals("1", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_pool_icon);
        } else if (TextUtils.equals("2", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_resort_icon);
        } else if (TextUtils.equals("3", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_camp);
        }else if (TextUtils.equals("4", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_temple);
        }else if (TextUtils.equals("5", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_cafe);
        }

        // The code label is visible only for places whose code is non-null, and hidden otherwise.
        if (places.getPlace_code() != null) {
            holder.text_code.setVisibility(View.VISIBLE);
            holder.text_code.setText("" + places.getPlace_code());

        } else {
            holder.text_code.setVisibility(View.GONE);
        }


        // With an offer, both the discount block and the new price appear, the price written as
        // the offer price, a space and the SAR string, e.g. 80 gives "80 " plus that text; without
        // an offer, both are hidden.
        if (places.getOffer() != null) {
            holder.layout_discount.setVisibility(View.VISIBLE);
            holder.text_new_price.setVisibility(View.VISIBLE);
            holder.text_new_price.setText(mylist.get(position).getOffer().getPrice() + " " + context.getResources().getString(R.string.SAR));

        } else {
            holder.layout_discount.setVisibility(View.GONE);
            holder.text_new_price.setVisibility(View.GONE);
        }

        // parseDouble throws NumberFormatException on non-numeric rate text, and the cast
        // truncates, so "3.9" shows 3 stars; a null rate skips this step.
        if (places.getRate() != null) {
            holder.ratingBar.setRating((int) Double.parseDouble(places.getRate()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The listener gets the place's id rather than the position; its declared
                    // JSONException and FileNotFoundException are only printed.
                    listener.onItemClick(view, places.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the first attachment is loaded, from the attachments base URL plus its name; an
        // empty list skips Glide entirely.
        if (places.getAttachments().size() != 0) {
            Glide.with(context)
                    .load(RetrofitWebService.attachments() + places.getAttachments().get(0).getAttachment())
                    .into(holder.image);
        }


    }


    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @SuppressLint("NewApi")
    public class CustomView extends RecyclerView.ViewHolder {
        ImageView image;
        TextView time_text, city_text, text_title, text_price, tow_text_desc, row_text_comment,
                row_text_reservations, text_new_price
                , text_code;

        RatingBar ratingBar;
        ImageView img_row_chalet;
        LinearLayout layout_discount;


        /**
         * Looks up every view once per holder, then hands the row to FontManager.applyFont with
         * the adapter's context.
         */
        public CustomView(@NonNull final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_row);
            time_text = itemView.findViewById(R.id.time_text);
            city_text = itemView.findViewById(R.id.city_text);

            text_title = itemView.findViewById(R.id.text_title);
            text_price = itemView.findViewById(R.id.text_price);
            tow_text_desc = itemView.findViewById(R.id.tow_text_desc);

            row_text_comment = itemView.findViewById(R.id.row_text_comment);
            row_text_reservations = itemView.findViewById(R.id.row_text_reservations);

            ratingBar = itemView.findViewById(R.id.ratingBar);

            text_new_price = itemView.findViewById(R.id.text_new_price);
            layout_discount = itemView.findViewById(R.id.layout_discount);
            img_row_chalet = itemView.findViewById(R.id.img_row_chalet);

            text_code = itemView.findViewById(R.id.text_code);

            FontManager.applyFont(context, itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder only returns to the position it was
        // created for; onCreateViewHolder ignores the value and always inflates Layout.
        return position;
    }
}
