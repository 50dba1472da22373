/*
 * Fills rows of a caller-chosen layout from a List of Places, binding each row's texts, rating,
 * offer price and first image. onCreateViewHolder inflates a row, and CustomView looks up its
 * views once per holder. onBindViewHolder then copies one Places item into those views and wires a
 * tap that hands the place's id to the OnItemClickListener. The list is stored as given, so
 * getItemCount reflects later changes the caller makes to it.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class RecyclerOffers extends RecyclerView.Adapter<RecyclerOffers.CustomView> {

    Context context;
    List<Places> mylist;
    private OnItemClickListener listener;
    public static int positionSelected = -1;
    int Layout;

    /**
     * Stores the list and listener as passed; positionSelected is static, so this call sets the
     * one value shared by every instance of the adapter.
     */
    public RecyclerOffers(Context context, List<Places> mylist, int Layout, int positionSelected, OnItemClickListener listener) {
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


    @SuppressLint("NewApi")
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
        // The discounted price is written only when the place has an offer, as the offer's price,
        // a space and the SAR string, e.g. 120 becomes "120 " followed by that text.
        if (places.getOffer() != null) {
            holder.text_new_price.setText(mylist.get(position).getOffer().getPrice() + " " + context.getResources().getString(R.string.SAR));

        }

        if (places.getRate() != null) {
            // The rate arrives as text: parseDouble throws NumberFormatException on non-numeric
            // text, and the int cast drops the fraction, so "4.7" shows 4 stars.
            holder.ratingBar.setRating((int) Double.parseDouble(places.getRate()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends the place's id, not the row position; the listener declares
                    // JSONException and FileNotFoundException, which are only printed here.
                    listener.onItemClick(view, places.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the first attachment is shown, loaded from the attachments base URL plus its name;
        // with an empty list Glide is not called and the image view is left untouched.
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
        TextView time_text, city_text, text_title, text_price, tow_text_desc, row_text_comment, row_text_reservations, text_new_price;

        RatingBar ratingBar;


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


            // Runs once per holder, not per bind; the inner class reads the adapter's context
            // directly.
            FontManager.applyFont(context, itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a recycled holder only comes
        // back for the same position; onCreateViewHolder ignores the value and always inflates
        // Layout.
        return position;
    }
}
