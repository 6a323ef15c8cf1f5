/*
 * Shows the theme list in a two-column grid and manages the list's video player across lifecycle
 * events; the presenter supplies the grid's adapter through setAdapter. onActivityCreated runs
 * initViews, which builds the grid and starts presenter.load. onResume refreshes the loading state
 * and rebinds the items, while onPause and onStop stop and release the player.
 * scrollToPlayingVideo finds the theme whose local file matches the app's current video path and
 * scrolls to it. A GIF banner at the bottom opens AdLoadActivity.
 */
package app.flashlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratenix.ledflash.R;
import com.bratenix.ledflash.ad.AdLoadActivity;
import com.bratenix.ledflash.flashlight.BaseApplication;
import com.bratenix.ledflash.view.MyRecyclerView;
import com.torreza.ui.IgnoreRecycleImageView;

import app.presenter.ItemListModel;
import app.presenter.ItemListPresenter;
import app.presenter.ItemListView;
import app.presenter.MvpFragment;
import app.theme.ThemeFiles;
import app.theme.ThemeManager;
import app.theme.adapter.ThemeListAdapter;
import app.theme.model.Material;
import com.torreza.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.List;

/**
 * Two-column grid of theme videos. When the player is released depends on the API level, split
 * between onPause and onStop.
 */
public class VideoListFragment extends MvpFragment<VideoListFragment, ItemListPresenter> implements ItemListView {

    private MyRecyclerView recyclerView;

    private IgnoreRecycleImageView bottomButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are ignored.
        View view = inflater.inflate(R.layout.fragment_video_list, null);

        return view;
    }

    @Override
    public void setLoading(boolean active) {

    }

    /**
     * Called from onActivityCreated(), after the view exists. The presenter loads only after the grid and spacing
     * are set.
     */
    private void initViews() {
        // Both views are looked up through the activity, so these ids are searched in the whole
        // activity hierarchy, which contains this fragment's view once it is attached.
        recyclerView = getActivity().findViewById(R.id.home_fragment_recycler_view);
        bottomButton = getActivity().findViewById(R.id.game_banner);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        presenter.load(getActivity());

        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.ic_game_banner_gif);
        requestBuilder.into(bottomButton);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adLoadIntent = new Intent(VideoListFragment.this.getContext(), AdLoadActivity.class);
                VideoListFragment.this.startActivity(adLoadIntent);
            }
        });
    }

    /**
     * Searches in order for the first material whose local theme file path equals the current
     * video path. If there is no path or no match, the list does not scroll.
     */
    public void scrollToPlayingVideo() {
        String playingUrl = BaseApplication.getUriPath();
        List<Material> materials = ThemeManager.getInstance().getItems();
        int position = -1;
        for (int i = 0; i < materials.size(); i++) {
            Material material = materials.get(i);
            if (material != null && playingUrl != null && playingUrl.equals(ThemeFiles.getThemeFilePath(material.getVideo_url()))) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            final int pos = position;
            // The scroll runs 200 ms later through a new Handler on the calling thread's looper.
            // recyclerView must already be set by initViews by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(pos);
                }
            },200);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Playback stops on every pause. Up to API 23 the player is also released here; above that it
     * is released in onStop instead, so each version releases in one place.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            ThemeListAdapter apt = (ThemeListAdapter) recyclerView.getAdapter();
            if (apt != null) {
                apt.setPlayWhenReady(false);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                    apt.releasePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every item is rebound with notifyDataSetChanged, since the player may have been released
        // in onPause or onStop.
        presenter.updateLoading();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The cast throws if the adapter is not a ThemeListAdapter. The enclosing check
            // already excludes a null adapter.
            ThemeListAdapter apt = (ThemeListAdapter) recyclerView.getAdapter();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                apt.releasePlayer();
        }
    }

    @Override
    public ItemListPresenter getPresenter() {
        return new ItemListPresenter(new ItemListModel());
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Spaces the grid cells so the outer edges get 10dp. The gap between columns, and between
     * rows, is also 10dp, made of 5dp from each side. The last row gets extra room below it.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        Context context;
        Paint paint = new Paint();

        public GridSpacingDecoration(Context context) {
            this.context = context;
            paint.setStyle(Paint.Style.FILL); // 设置填充
            paint.setAntiAlias(true); // 设置画笔的锯齿效果
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);
            int top = Utils.dpToPx(context,10);
            int around = Utils.dpToPx(context,10)/ 2;
            outRect.set(around, around, around, around);   // 设置边距
            // Positions 0 and 1 form the first row, so both get the full 10dp at the top.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {  // 特殊item左上第一个
                outRect.top = top;//距离顶部
            }
            // The last row is the last item, plus the item before it when the count is even and
            // the row is full.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2) {  // 特殊item左下最后一个
                outRect.bottom = top;//距离底部
            }
            // In a two-span grid, even positions are in the left column.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {  // 左列
                outRect.left = top;//距离左边
                outRect.right = around;

            } else {  // 右列
                outRect.right = top;//距离右边
                outRect.left = around;
            }

            // With more than 3 items, the last row's bottom grows to 55dp, replacing the 10dp set
            // above. For 6 items, positions 4 and 5 get it; for 5 items, only position 4 does.
            // With 3 or fewer items, the 10dp stays.
            int count = parent.getAdapter().getItemCount();
            if(count > 3){
                if(count - 1 == parent.getChildAdapterPosition(view)){
                    outRect.bottom = Utils.dpToPx(context,55);
                }else if(count % 2 ==0 ){
                    if(count - 2 == parent.getChildAdapterPosition(view)){
                        outRect.bottom = Utils.dpToPx(context,55);
                    }
                }
            }
        }
    }
}
