/*
 * Feeds a RecyclerView a practically endless run of seven labels, repeated in the same order. Each
 * item is one seventh of the screen wide, so seven fit across. SOS always shows in its own color,
 * and the selected label shows in selectedColor.
 */
package com.torreza.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.R;

public class ControlScrollAdapter extends RecyclerView.Adapter<ControlScrollAdapter.ItemViewHolder> {

    /**
     * It is static, so it is shared by every instance; it is read at bind time, so a change shows
     * on the next rebind.
     */
    public static int selectedColor = 0xffeb202a;
    private String[] labels = {"4", "5", "SOS", "0", "1", "2", "3"};
    private Context context;
    private int sosColor = 0xffe9602d;
    private int textColor = 0xffbababa;
    /**
     * This is a label index from 0 to 6, not an adapter position; the starting 3 selects "0".
     */
    private int selectedIndex = 3;
    private int count = 3;

    public ControlScrollAdapter(Context context){
        this.context = context;
    }

    private float getScreenWidth(){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_control_scroll_item, parent, false);
        // Uses the full screen width, not the parent's width, so the seven items only fill the row
        // when the list spans the screen.
        int itemWidth = (int) (getScreenWidth() / 7);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            params.width = itemWidth;
        }
        itemView.setLayoutParams(params);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Maps any adapter position onto a label; for example, position 16 gives 16 % 7 = 2, which
        // is SOS.
        int p = position % 7;
        int sp = selectedIndex % 7;
        if (p == 2){
            holder.textView.setTextColor(sosColor);
        }else if (p == sp){
            holder.textView.setTextColor(selectedColor);
        }else {
            holder.textView.setTextColor(textColor);
        }
        holder.textView.setText(labels[p]);
    }

    @Override
    public int getItemCount() {
        // The huge count lets the list scroll nearly forever while onBindViewHolder repeats the
        // seven labels.
        return Integer.MAX_VALUE;
    }

    // -1 for the SOS item, -2 for a position outside the labels
    public int getValue(int position){
        // This takes a label index from 0 to 6; for example, 5 gives labels[5] = "2", which
        // returns 2.
        if (-1 < position && position < 7) {
            if (position == 2){
                return -1;
            }else {
                return Integer.parseInt(labels[position]);
            }
        }
        return -2;
    }

    public void setSelectedPosition(int position){
        int p = position % 7;
        // The SOS slot can never become the selection; the call is ignored for it.
        if (p != 2) {
            selectedIndex = p;
            // Rebinds every visible item so the old and new selections both change color.
            notifyDataSetChanged();
        }
    }

    public void setCount(int count){
        this.count = count;
    }

    public int getCount(){
        return count;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
