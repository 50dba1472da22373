/*
 * Shows a list of Order items: each row gets the place name, check-in and check-out times, a
 * status label and, for rejected or cancelled orders, the reason. GetStringState turns the status
 * into a label and also restyles the card through SetColorText. It shows the close button only for
 * new orders. Taps go to an OnItemClickTagListener with the row position and a tag: "delete" from
 * the close button, "view" from the rest of the row.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickTagListener;
import mytrip.app.mytripapp.Manager.FontManager;
import mytrip.app.mytripapp.Manager.RootManager;
import mytrip.app.mytripapp.Medol.Order;
import mytrip.app.mytripapp.R;

import org.json.JSONException;

public class RecyclerOrders extends RecyclerView.Adapter<RecyclerOrders.CustomView> {

    Context context;
    List<Order> mylist;
    private OnItemClickTagListener listener;
    public static int positionSelected = -1;
    int Layout;

    public RecyclerOrders(Context context, List<Order> mylist, int Layout, int positionSelected, OnItemClickTagListener listener) {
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
        Order order = mylist.get(position);

        // Every order is expected to carry a place; the name and both times are read from it.
        holder.row_name.setText("" + order.getPlace().getName());

        // Each time is prefixed with its localized label and a space.
        holder.text_checkout.setText(context.getResources().getString(R.string.CheckOutTime) + " " + order.getPlace().getTime_out());
        holder.text_checkin.setText(context.getResources().getString(R.string.CheckInTime) + " " + order.getPlace().getTime_in());

        // The status is turned into text so it compares as a string with the RootManager
        // constants, which are turned into text the same way; the call returns the label and
        // styles the row in one step.
        holder.row_state.setText("" + GetStringState("" + order.getStatus(), holder));

        // Every bind starts with the message hidden and empty. Only a rejected order with a reject
        // reason, or a cancelled order with a cancel reason, makes it visible again.
        holder.row_message.setVisibility(View.GONE);
        holder.row_message.setText("");


        // TextUtils.equals gives false for a null status, so an order without a status shows no
        // message.
        if (TextUtils.equals("" + RootManager.Order_Reject, order.getStatus())) {
            if (order.getReject_reason() != null) {
                holder.row_message.setVisibility(View.VISIBLE);
                holder.row_message.setText("" + order.getReject_reason());
            }
        } else if (TextUtils.equals("" + RootManager.Order_Cancel, order.getStatus())) {
            if (order.getCancel_reason() != null) {
                holder.row_message.setVisibility(View.VISIBLE);
                holder.row_message.setText("" + order.getCancel_reason());
            }
        }


        holder.cardview_close.setOnClickListener(view -> {
            try {
                // The close button reports the position with the tag "delete"; GetStringState
                // makes it visible only for new orders.
                listener.onItemClick(view, position, "delete");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap anywhere else on the row reports the same position with "view", so the
                    // two taps differ only in their tag.
                    listener.onItemClick(view, position, "view");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Maps a status to its localized label and styles the row to match. New gives a white card
     * with grey text and the close button shown. Accepted gives the primary color, rejected grey
     * and cancelled darker gray, each with white text and the close button hidden. A status
     * matching none of the four returns an empty label and leaves the card color, text colors and
     * close button as they were.
     */
    private String GetStringState(String status, CustomView holder) {
        String state = "";
        if (TextUtils.equals("" + RootManager.Order_New, status)) {
            state = context.getResources().getString(R.string.Order_New);
            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            SetColorText(R.color.colorGrey, holder);
            holder.cardview_close.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("" + RootManager.Order_Accept, status)) {
            state = context.getResources().getString(R.string.Order_Accept);

            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            SetColorText(R.color.colorWhite, holder);
            holder.cardview_close.setVisibility(View.GONE);


        } else if (TextUtils.equals("" + RootManager.Order_Reject, status)) {
            state = context.getResources().getString(R.string.Order_Reject);

            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.colorGrey));
            SetColorText(R.color.colorWhite, holder);
            holder.cardview_close.setVisibility(View.GONE);


        } else if (TextUtils.equals("" + RootManager.Order_Cancel, status)) {
            state = context.getResources().getString(R.string.Order_Cancel);

            holder.cardview_body_row.setCardBackgroundColor(context.getResources().getColor(R.color.darker_gray));
            SetColorText(R.color.colorWhite, holder);
            holder.cardview_close.setVisibility(View.GONE);


        }


        return state;
    }

    /**
     * Applies one color resource to every text view in the row; both icons are tinted with SRC_IN,
     * which keeps each icon's shape but paints it fully in that color.
     */
    private void SetColorText(int color, CustomView holder) {
        holder.row_name.setTextColor(context.getResources().getColor(color));
        holder.row_state.setTextColor(context.getResources().getColor(color));
        holder.text_checkin.setTextColor(context.getResources().getColor(color));
        holder.text_checkout.setTextColor(context.getResources().getColor(color));
        holder.img_row_checkin.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.img_row_checkout.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        holder.row_message.setTextColor(context.getResources().getColor(color));

    }


    @Override
    public int getItemCount() {
        return mylist.size();
    }

    @SuppressLint("NewApi")
    public class CustomView extends RecyclerView.ViewHolder {
        /**
         * Field initializers run right after super(itemView) returns, so itemView here is the
         * inherited ViewHolder field, already set; each lookup happens once per holder.
         */
        TextView row_name = itemView.findViewById(R.id.row_name);
        TextView text_checkout = itemView.findViewById(R.id.text_checkout);
        TextView text_checkin = itemView.findViewById(R.id.text_checkin);
        TextView row_state = itemView.findViewById(R.id.row_state);
        CardView cardview_body_row = itemView.findViewById(R.id.cardview_body_row);

        ImageView img_row_checkin = itemView.findViewById(R.id.img_row_checkin);
        ImageView img_row_checkout = itemView.findViewById(R.id.img_row_checkout);

        CardView cardview_close = itemView.findViewById(R.id.cardview_close);

        TextView row_message = itemView.findViewById(R.id.row_message);


        public CustomView(@NonNull final View itemView) {
            super(itemView);
            // Runs once per holder, using the adapter's context through the inner class.
            FontManager.applyFont(context, itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused for their own position;
        // onCreateViewHolder ignores viewType.
        return position;
    }
}
