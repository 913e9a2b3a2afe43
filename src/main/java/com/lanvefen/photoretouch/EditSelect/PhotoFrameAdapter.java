/*
 * Feeds the horizontal frame picker: position 0 shows the photo thumbnail alone and position n
 * shows it under frame mFrameImageList[n - 1], so there is one more item than there are frames.
 * The activity supplies the thumbnail later through setScaleBitmap and a data-set refresh. Each
 * item view is tagged with its position, and clicks go to the listener, which reads that tag to
 * pick the frame.
 */
package com.lanvefen.photoretouch.EditSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvefen.photoretouch.R;

public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.PhotoFrameHolder>{

    private Context mContext;
    private int[] mFrameImageList;
    private Bitmap scaleBitmap;
    /**
     * Must be set before any item is clicked, since the click handler calls it without a null
     * check.
     */
    photoFrameClickListener photoFrameClickListener;

    public void setPhotoFrameClickListener(photoFrameClickListener photoFrameClickListener) {
        this.photoFrameClickListener = photoFrameClickListener;
    }

    public interface photoFrameClickListener{
        void OnPhotoFrameAdapterClick(View view);
    }

    public void setScaleBitmap(Bitmap scaleBitmap) {
        this.scaleBitmap = scaleBitmap;
    }

    public PhotoFrameAdapter(Context context, int[] imageList){
        this.mContext = context;
        this.mFrameImageList = imageList;
    }

    @Override
    public PhotoFrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photoframe_item, parent, false);
        return new PhotoFrameHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoFrameHolder holder, int position) {

        // Before the thumbnail arrives, the back image keeps whatever the layout or a recycled
        // holder last showed.
        if (scaleBitmap !=null){
            holder.backImageView.setImageBitmap(scaleBitmap);
        }

        // Both branches set visibility because holders are recycled; without this, a reused holder
        // would show its old frame at position 0.
        if (position == 0){
            holder.frameImageView.setVisibility(View.INVISIBLE);
        }else {
            holder.frameImageView.setVisibility(View.VISIBLE);
            holder.frameImageView.setImageResource(mFrameImageList[position - 1]);
        }

        // The tag is how the activity learns which item was clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFrameClickListener.OnPhotoFrameAdapterClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the no-frame choice at position 0.
        return mFrameImageList.length + 1;
    }

    class PhotoFrameHolder extends RecyclerView.ViewHolder{

        private RelativeLayout item_select;
        private ImageView backImageView, frameImageView;

        public PhotoFrameHolder(View itemView) {
            super(itemView);
            item_select = (RelativeLayout) itemView.findViewById(R.id.item_select);
            backImageView = (ImageView) itemView.findViewById(R.id.photoframe_backImg);
            frameImageView = (ImageView) itemView.findViewById(R.id.photoframe_frameImg);
        }
    }
}
