/*
 * A fragment that fetches channel categories through ApiClient and shows their names in a
 * four-column grid. Tapping a name reports it and opens CategoryActivity with the channel id and
 * name. The fetch callback stores the first result and posts a message to a main-thread Handler,
 * which switches the EmptyLayout to content or error and creates or refreshes the adapter. Tile
 * size and spacing come from the screen width and from dp spacing computed in onCreateView, which
 * runs before the decoration and adapter are built. Registration with RequestUtil runs from
 * onCreateView to onDestroyView.
 */
package com.ralsadex.tcast.onlinevideo.stream;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsadex.tcast.view.EmptyLayout;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.BiReports;
import unnamed.ChannelListResponse;
import unnamed.DensityUtils;
import unnamed.EventSubscriber;
import unnamed.RequestUtil;
import unnamed.ApiClient;

public class StreamFragment extends Fragment implements EventSubscriber {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * Channel data from the last successful fetch, read by the adapter on every count and bind.
     */
    private ChannelListResponse categoryData;
    private EmptyLayout emptyLayout;
    /**
     * Horizontal and vertical spacing in pixels, set in onCreateView from 8 dp and 12 dp.
     */
    private int itemSpacingH = 0;
    private int itemSpacingV = 0;

    //接口数据传输回来结束handle
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // An answer that arrives after the screen was left is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    emptyLayout.showContent();
                    // The adapter is built on the first success, because its constructor measures
                    // the display through the activity.
                    if (adapter == null) {
                        adapter = new CategoryAdapter();
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A recreated view has a new RecyclerView that needs the adapter again.
                        if (recyclerView.getAdapter() != adapter) {
                            recyclerView.setAdapter(adapter);
                        }
                        // Redraws the grid from the newly stored categoryData.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 404:
                    // Shows the error view, whose button retries the load.
                    emptyLayout.showError();
                    break;
                default:
                    break;
            }
        }
    };

    public StreamFragment() {
        Log.d("StreamFragment", "StreamFragment StreamFragment hashcode = " + hashCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("StreamFragment", "StreamFragment onCreateView ");
        // Paired with removeListener in onDestroyView, so registration lasts as long as the view.
        RequestUtil.addListener(this);
        View view = inflater.inflate(R.layout.fragment_stream, container, false);

        // Spacing must be known before initViews builds SpaceDecoration and before CategoryAdapter
        // sizes its items.
        itemSpacingH = DensityUtils.dipToPx(getActivity(), 8.0F);
        itemSpacingV = DensityUtils.dipToPx(getActivity(), 12.0F);
        return view;
    }

    @Override
    public void onDestroyView() {
        RequestUtil.removeListener(this);
        super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first so that emptyLayout and recyclerView exist before loadCategories
        // uses them or any answer arrives.
        initViews(view);
        loadCategories();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("StreamFragment", "StreamFragment onCreate ");

    }

    private void initViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.stream_fragment_empty);
        // Both the error and empty buttons start the same reload.
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });

        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });

        emptyLayout.showLoading();
        recyclerView = (RecyclerView) view.findViewById(R.id.category_rv);
        // Four columns, matching the division by 4 in setItemSize.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new SpaceDecoration(getActivity()));
    }

    /**
     * 埋点，打标签
     *
     * @param name 分类名称
     */
    public void trackCategory(String name) {
        // A null or empty name is not reported; otherwise the label is the bi_category string, a
        // dash and the name.
        if (!TextUtils.isEmpty(name)) {
            BiReports.reportButtonClick(getActivity().getResources().getString(R.string.bi_category) + "-" + name, "");
        }
    }

    public void loadCategories() {
        // Shows the loading view on each call, including retries, until the handler switches it.
        emptyLayout.showLoading();
        ApiClient.getInstance(getActivity()).fetchChannelInfo(new ApiClient.ListCallback() {
            @Override
            public void onSuccess(List data) {
                // Empty or null results are shown as an error.
                if (data != null && data.size() > 0 && data.get(0) != null) {
                    // Only the first element is kept, and it is cast to ChannelListResponse.
                    categoryData = (ChannelListResponse) data.get(0);

                    //成功 通知 UI
                    Message m = handler.obtainMessage();
                    m.what = 1000;
                    handler.sendMessage(m);
                } else {
                    handler.sendEmptyMessage(404);
                }
            }

            @Override
            public void onError() {

                //通知 ui
                Message m = handler.obtainMessage();
                m.what = 404;
                handler.sendMessage(m);
            }
        });

    }


    /**
     * Grid adapter that shows one cell per entry of categoryData.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        /**
         * One params object shared by every cell, so all cells get the same size.
         */
        private ViewGroup.MarginLayoutParams itemLayoutParams = new ViewGroup.MarginLayoutParams(0, 0);

        public CategoryAdapter() {
            // The ratio is width over height, so a 250 px wide cell is 146 px tall.
            setItemSize(itemLayoutParams, getActivity(), 1.7083334F);
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_category_rv_item, parent, false);

            view.setLayoutParams(itemLayoutParams);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
            // The click handler uses the position captured at bind time and reads categoryData
            // when the click happens.
            holder.nameView.setText(categoryData.getData()[position].getName());
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackCategory(categoryData.getData()[position].getName());
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    // The channel id goes under "ChannelId" and the display name under "Channel".
                    intent.putExtra("ChannelId", categoryData.getData()[position].getChannelId());
                    intent.putExtra("Channel", categoryData.getData()[position].getName());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 until data with at least one entry has been loaded.
            if (categoryData == null || categoryData.getData() == null || categoryData.getData().length <= 0) {
                return 0;
            } else {
                return categoryData.getData().length;
            }

        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.category_rv_item);
        }
    }

    /**
     * Gives every cell the same margins: half the spacing on each side. Two neighbouring cells are
     * therefore one full spacing apart, with half a spacing at the outer edges.
     */
    class SpaceDecoration extends RecyclerView.ItemDecoration {

        private int top = 0;
        private int left = 0;
        private int right = 0;
        private int bottom = 0;

        /**
         * 调整布局间隔
         */
        public SpaceDecoration(Context context) {
            // With 8 dp at density 2, itemSpacingH is 16 px, so left and right are 8 px each.
            this.left = this.right = itemSpacingH / 2;
            this.top = this.bottom = itemSpacingV / 2;
        }

        /**
         * 调整item的位置属性
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(left, top, right, bottom);
        }
    }

    /**
     * Cell width is the screen width less five horizontal spacings, split over four columns, and
     * height is width divided by ratio. For example, 1080 px with 16 px spacing gives (1080 - 80)
     * / 4 = 250 wide and 250 / 1.7083334 = 146 tall after truncation.
     */
    private <T extends ViewGroup.LayoutParams> void setItemSize(T layoutParams, Context context, float ratio) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float width = (dm.widthPixels - 5 * itemSpacingH) / 4f;

        layoutParams.width = (int) width;

        layoutParams.height = (int) (width / ratio);
    }

}
