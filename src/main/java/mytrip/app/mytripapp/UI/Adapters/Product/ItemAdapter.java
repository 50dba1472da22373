/*
 * Binds paged Places records into rows of a RecyclerView. The PagedList supplied from outside is
 * diffed through DIFF_CALLBACK. onCreateViewHolder inflates a row and lets ItemViewHolder look up
 * its views and fonts once. onBindViewHolder then fills those views from one Places item and loads
 * its first image with Glide. A click on a row passes that place's id to the OnItemClickListener
 * given to the constructor.
 */
package mytrip.app.mytripapp.UI.Adapters.Product;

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
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Medol.Places.Places;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.webService.RetrofitWebService;

import org.json.JSONException;

public class ItemAdapter extends PagedListAdapter<Places, ItemAdapter.ItemViewHolder> {
    /**
     * Context used to inflate rows, start Glide loads, read the currency string and apply fonts.
     */
    private Context mCtx;
    private OnItemClickListener callback;
    /**
     * Tells the paging diff which rows stand for the same place (equal ids) and when a kept row
     * must be rebound (Places.equals returns false).
     */
    private static DiffUtil.ItemCallback<Places> DIFF_CALLBACK = new DiffUtil.ItemCallback<Places>() {
        @Override
        public boolean areItemsTheSame(Places oldItem, Places newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(Places oldItem, Places newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * The callback is reached from every bound row's click, so it must be non-null for clicks to
     * work.
     */
    public ItemAdapter(Context mCtx, OnItemClickListener callback) {
        super(DIFF_CALLBACK);
        this.mCtx = mCtx;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.row_item_places, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // getItem also tells the paged list which position is in use, which lets it load the next
        // page as the user nears the end; placeholders are disabled in ItemViewModel, so the item
        // here is a loaded one.
        Places places = getItem(position);

        Log.e("places", "" + places.getName());

        // Holders are recycled, so every shown view is set on each bind; prefixing with "" turns a
        // null value into the text "null".
        holder.city_text.setText("" + places.getCity_id());
        holder.text_price.setText("" + places.getPrice());
        holder.text_title.setText("" + places.getName());
        holder.tow_text_desc.setText("" + places.getDescription());
        // The comment count is the size of the rates list; a null list counts as 0.
        if (places.getRates() != null)
            holder.row_text_comment.setText("" + places.getRates().size());
        else
            holder.row_text_comment.setText("0");
        holder.row_text_reservations.setText("" + places.getOrders_count());
        // TextUtils.equals accepts a null category id. Ids "1" to "5" pick an icon; any other id
        // clears it.
        if (TextUtils.equals("1", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_pool_icon);
        } else if (TextUtils.equals("2", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_resort_icon);
        } else if (TextUtils.equals("3", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_camp);
        } else if (TextUtils.equals("4", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_temple);
        } else if (TextUtils.equals("5", places.getCategory_id())) {
            holder.img_row_chalet.setImageResource(R.drawable.ic_cafe);
        } else {
            holder.img_row_chalet.setImageDrawable(null);
        }

        // Each else branch resets state that a recycled holder may still carry from an earlier
        // place, e.g. a code label left visible.
        if (places.getPlace_code() != null) {
            holder.text_code.setVisibility(View.VISIBLE);
            holder.text_code.setText("" + places.getPlace_code());
        } else {
            holder.text_code.setVisibility(View.GONE);
        }

        // With an offer the regular price stays in text_price and the offer price is added with
        // the currency string, e.g. an offer price of 150 shows "150 " followed by the SAR
        // resource.
        if (places.getOffer() != null) {
            holder.layout_discount.setVisibility(View.VISIBLE);
            holder.text_new_price.setVisibility(View.VISIBLE);
            holder.text_new_price.setText(places.getOffer().getPrice() + " " + mCtx.getResources().getString(R.string.SAR));
        } else {
            holder.layout_discount.setVisibility(View.GONE);
            holder.text_new_price.setVisibility(View.GONE);
        }
        // The rate string is cut to its whole part, e.g. "4.7" gives 4 stars. A non-numeric string
        // throws NumberFormatException. A null rate shows no stars.
        if (places.getRate() != null) {
            holder.ratingBar.setRating((int) Double.parseDouble(places.getRate()));
        } else {
            holder.ratingBar.setRating(0);
        }

        // A new listener is set on every bind so a click reports the id of the place shown now,
        // not of the place the holder was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // onItemClick declares JSONException and FileNotFoundException; either is
                    // printed and the click has no further effect.
                    callback.onItemClick(view, places.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the first attachment is shown, with its path appended to the API base URL. With no
        // attachments the image is cleared.
        if (places.getAttachments().size() != 0) {
            Glide.with(mCtx)
                    .load(RetrofitWebService.server() + places.getAttachments().get(0).getAttachment())
                    .into(holder.image);
        } else {
            Glide.with(mCtx).clear(holder.image);
        }
    }

    /**
     * Inner rather than static so it can use mCtx; it caches the row's views once per inflation so
     * that binding does no view lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView time_text, city_text, text_title, text_price, tow_text_desc;
        TextView row_text_comment, row_text_reservations;
        RatingBar ratingBar;
        TextView text_new_price;
        LinearLayout layout_discount;
        TextView text_code;
        ImageView img_row_chalet;

        public ItemViewHolder(View itemView) {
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
            text_code = itemView.findViewById(R.id.text_code);
            img_row_chalet = itemView.findViewById(R.id.img_row_chalet);

            // Fonts are applied when the row is created, not again on each bind.
            FontManager.applyFont(mCtx, itemView);
        }
    }

}
