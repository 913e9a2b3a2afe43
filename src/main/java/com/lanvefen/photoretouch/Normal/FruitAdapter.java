/*
 * Binds a list of Fruit items, loading each picture from the assets by its name or else from its
 * drawable id, and reports clicks with the row's position. The click handler is installed once per
 * holder at creation, and it looks up the position only when clicked. That keeps the reported
 * position right after the holder is recycled for another row.
 */
package com.lanvefen.photoretouch.Normal;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvefen.photoretouch.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows each Fruit's drawable, or the asset image its name points at, with its title.
 */
public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Kept as the caller's list, not copied, so a change to it shows only after the caller
     * notifies the adapter.
     */
    private final List<Fruit> mFruitList;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fruitImage;
        TextView fruitName;

        ViewHolder(View view) {
            super(view);
            fruitImage = (ImageView) view.findViewById(R.id.fruit_image);
            fruitName = (TextView) view.findViewById(R.id.fruit_name);
        }
    }

    public FruitAdapter(Context context, List<Fruit> fruitList) {
        mContext = context;
        mFruitList = fruitList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fruit_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition gives NO_POSITION (-1) while an update is pending or the
                    // row was removed, and the listener receives that value as is.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Fruit fruit = mFruitList.get(position);
        // A non-null name wins over imageId, and the name is taken as a path relative to the
        // assets root.
        if (fruit.getName() != null) {
            try (InputStream in = mContext.getAssets().open(fruit.getName())) {
                // decodeStream returns null for data it cannot decode, which leaves the image
                // empty; try-with-resources closes the stream on both paths.
                holder.fruitImage.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // Clears the image so a recycled holder does not keep showing the previous row's
                // picture.
                holder.fruitImage.setImageDrawable(null);
            }
        } else {
            holder.fruitImage.setImageResource(fruit.getImageId());
        }
        holder.fruitName.setText(fruit.getTitle());
    }

    @Override
    public int getItemCount() {
        return mFruitList.size();
    }
}
