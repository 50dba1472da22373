/*
 * Feeds a list of Attachments to an image slider from the autoimageslider library, one page per
 * attachment. Each page loads its image from the attachments base URL plus the attachment name.
 * Taps on the image report the page position to an OnItemClickListener. getCount reads the list
 * stored as given, so its size decides how many pages there are.
 */
package mytrip.app.mytripapp.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripapp.Callback.OnItemClickListener;
import mytrip.app.mytripapp.Medol.Places.Attachments;
import mytrip.app.mytripapp.R;
import mytrip.app.mytripapp.webService.RetrofitWebService;

import org.json.JSONException;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<Attachments> attachments;
    private OnItemClickListener onItemClickListener;

    public SliderAdapter(Context context, List<Attachments> attachments, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.attachments = attachments;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {

        // Inflates the slide layout with no parent, so the view comes back unattached.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {


        viewHolder.textViewDescription.setText("This is slider item "+position);

        // The position indexes the attachments list directly, so it has to lie between 0 and
        // getCount() minus one.
        Attachments attachment = attachments.get(position);

        // Glide.with(view) ties the request to the item view. Each image is the attachment name
        // appended to the attachments base URL.
        Glide.with(viewHolder.itemView)
                .load(RetrofitWebService.attachments()+attachment.getAttachment())
                .into(viewHolder.imageViewBackground);


        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the image is clickable; the listener gets the page position, and its
                    // declared JSONException and FileNotFoundException are only printed.
                    onItemClickListener.onItemClick(view,position);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return attachments.size();
    }

     class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        TextView textViewDescription;

        /**
         * Looks up the image and text views once per page view and keeps its own reference to the
         * row.
         */
        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);

            this.itemView = itemView;
        }
    }

}
