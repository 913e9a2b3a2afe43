/*
 * Binds a fixed list of tool entries from three parallel resource arrays and shows the selected
 * icon only for the current selection. A click reads the tapped index from the view's tag and
 * stores it. It then redraws every row with notifyDataSetChanged, so the previous selection goes
 * back to its normal icon. Last, it passes the view to the listener if one is set.
 */
package com.lanvefen.photoretouch.Normal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvefen.photoretouch.R;

/**
 * Horizontal list of tools, an icon and a title each; the selected one shows its selected icon.
 * The listener gets the item view, whose tag is the item's index.
 */
public class DetailSelAdapter extends RecyclerView.Adapter<DetailSelAdapter.DetailSelHolder> {

    private Context mContext;
    private int[] mTitles, mImages, mSelImages;
    /**
     * Starts at 0, so the first item shows its selected icon before any tap.
     */
    private int mSelected = 0;
    DetailSelAdapterClickListen detailSelAdapterClickListen;

    public interface DetailSelAdapterClickListen {
        void clickSelListener(View view);
    }

    /**
     * All three arrays are indexed by position, and the count comes from titles alone, so images
     * and selImages must be at least as long as titles or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public DetailSelAdapter(Context context, int[] titles, int[] images, int[] selImages) {
        this.mContext = context;
        this.mTitles = titles;
        this.mImages = images;
        this.mSelImages = selImages;
    }

    public void setDetailSelAdapterClickListener(DetailSelAdapterClickListen listener) {
        this.detailSelAdapterClickListen = listener;
    }

    @Override
    public DetailSelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailSelHolder(LayoutInflater.from(mContext).inflate(R.layout.view_detailsel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DetailSelHolder holder, int position) {
        holder.imageView.setImageResource(position == mSelected ? mSelImages[position] : mImages[position]);
        holder.textView.setText(mTitles[position]);
        // The tag is set again on every bind because holders are recycled for other positions; the
        // click handler reads it back to learn which index was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = (int) v.getTag();
                notifyDataSetChanged();
                // Without a listener a click still changes the selection and redraws; it just
                // reports nothing.
                if (detailSelAdapterClickListen != null) {
                    detailSelAdapterClickListen.clickSelListener(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitles.length;
    }

    class DetailSelHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public DetailSelHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.detailsel_image);
            textView = (TextView) itemView.findViewById(R.id.detailsel_title);
        }
    }
}
