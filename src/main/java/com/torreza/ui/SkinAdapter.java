/*
 * Shows skins as preview images and gives the tapped bean to a listener. Each bind decodes the
 * bean's small_skin asset. The bean list is held by reference, so the adapter sees any change made
 * to it through that reference.
 */
package com.torreza.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.R;
import com.torreza.model.FlashLightBean;
import com.torreza.util.Utils;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    private Context context;
    /**
     * May be null, in which case the adapter shows no items.
     */
    List<FlashLightBean> beans;
    private OnItemClickListener listener;

    public SkinAdapter(Context context, List<FlashLightBean> beans){
        this.context = context;
        this.beans = beans;
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_skin_choose_item, parent, false);
        return new SkinViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, int position) {
        FlashLightBean bean = beans.get(position);
        // The bitmap is decoded again on every bind, with no cache; loadBitmap returns null for an
        // empty path or an unreadable asset.
        Bitmap bitmap = Utils.loadBitmap(context, bean.getSmall_skin());
        // A null bitmap clears the view, so a recycled holder shows no earlier item's picture.
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            holder.image.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    interface OnItemClickListener{
        void onItemClick(FlashLightBean bean);
    }

    class SkinViewHolder extends RecyclerView.ViewHolder {
        IgnoreRecycleImageView image;
        SkinViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the holders were
                    // created still gets clicks.
                    if (listener != null) {
                        // The current adapter position is used instead of the one from bind time,
                        // so the right bean is picked after the items move.
                        FlashLightBean bean = beans.get(getAdapterPosition());
                        listener.onItemClick(bean);
                    }
                }
            });
        }
    }
}
