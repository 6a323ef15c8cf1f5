/*
 * Shows the skin list in a small untitled dialog window with a transparent background. The window
 * is pinned to the top-start corner and moved by the location_x and location_y arguments. Android
 * calls the steps in a fixed order: onCreate reads the offsets, and onCreateView sets up the
 * window and finds the views. onActivityCreated then gives the list its layout manager, and
 * onStart loads the skins and attaches the adapter. A chosen bean goes to OnSkinChooseListener;
 * the dialog does not close itself here.
 */
package com.torreza.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.R;
import com.torreza.model.FlashLightBean;
import com.torreza.model.FlashLightLoader;
import com.torreza.util.Utils;

import java.util.List;

public class SkinChooseDialogFragment extends DialogFragment {

    /**
     * These are window offsets in pixels from the top-start corner; each is 0 when its argument is
     * missing.
     */
    private int locationX, locationY;
    private RecyclerView recyclerView;
    private View upButton, downButton;
    private SkinAdapter adapter;
    private OnSkinChooseListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so recyclerView has already been found.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            locationX = arg.getInt("location_x", 0);
            locationY = arg.getInt("location_y", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skins are read from assets again, and a new adapter replaces the old one, each time the
        // dialog becomes visible.
        List<FlashLightBean> beans = FlashLightLoader.loadAll(getContext(), "flash_light/config.json");
        adapter = new SkinAdapter(getContext(), beans);
        // The listener field is read at click time, so setOnSkinChooseListener may be called at
        // any time before a tap.
        adapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FlashLightBean bean) {
                if (listener != null) {
                    listener.onSkinChoose(bean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Adds 12.5dp below every item but the last, which is 38px at density 3; once, as onStart
        // runs again each time the dialog comes back.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int spacing = Utils.dpToPx(getContext(), 12.5f);
                    // no spacing after the last item
                    if (itemPosition != parent.getAdapter().getItemCount() - 1) {
                        outRect.set(0, 0, 0, spacing);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // It must run before the dialog's content is set, which is why it is here in onCreateView
        // rather than later.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attr = window.getAttributes();
        // With TOP and START gravity, x and y count from the window's top-start corner instead of
        // from the center.
        attr.gravity = Gravity.TOP | Gravity.START;
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.x = locationX;
        attr.y = locationY;
        // Writes the changed attributes back; editing the object alone does not move the window.
        window.setAttributes(attr);

        View contentView = inflater.inflate(R.layout.layout_skin_choose_df, container, false);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        upButton = contentView.findViewById(R.id.up);
        downButton = contentView.findViewById(R.id.down);
        return contentView;
    }

    public void setOnSkinChooseListener(OnSkinChooseListener listener){
        this.listener = listener;
    }

    public interface OnSkinChooseListener {
        void onSkinChoose(FlashLightBean bean);
    }

}
