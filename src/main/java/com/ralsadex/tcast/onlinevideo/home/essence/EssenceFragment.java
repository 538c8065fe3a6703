/*
 * Builds the home "essence" screen: a swipe-to-refresh RecyclerView on a 4-span grid, whose row
 * widths come from each item's page count. Rows are held in a ListModel and drawn by
 * HomeEssenceAdapter. A presenter loads the banner list and numbered pages and then calls back
 * into showVideoList, showItems, onEmpty and onConnectStatusChanged. loadData rebuilds the model
 * and adapter from scratch, and is used for the first load, pull-to-refresh and the empty/error
 * buttons. Scrolling to the last row requests the next page, with loadingMore preventing
 * overlapping requests. An AddedMoreAppsEvent, received only while the fragment is resumed, marks
 * the app row for redraw the next time the fragment is shown.
 */
package com.ralsadex.tcast.onlinevideo.home.essence;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tcast.onlinevideo.home.essence.adapters.HomeEssenceAdapter;
import com.ralsadex.tcast.onlinevideo.search.SearchActivity;
import com.ralsadex.tcast.view.EmptyLayout;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AddedMoreAppsEvent;
import unnamed.BaseListItem;
import unnamed.BiReports;
import unnamed.CameraPermissionCallback;
import unnamed.DensityUtils;
import unnamed.DeviceAppListItem;
import unnamed.DeviceConfig;
import unnamed.DeviceConfigImpl;
import unnamed.ImageItem;
import unnamed.ItemActionHandler;
import unnamed.ItemClickListener;
import unnamed.ItemFactory;
import unnamed.ListModelImpl;
import unnamed.PresenterFactory;
import unnamed.Presenter;
import unnamed.RecommendedItem;
import unnamed.RepositoryCallback;
import unnamed.LogUtil;
import unnamed.TypedItem;
import unnamed.VideoListItem;
import unnamed.ShareOption;
import unnamed.ListModel;

public class EssenceFragment extends Fragment implements ItemClickListener, RepositoryCallback, SwipeRefreshLayout
        .OnRefreshListener {

    /**
     * These span counts match the adapter's view types; in the 4-span grid, VIEW_LARGE fills the
     * row and VIEW_SMALL takes half of it.
     */
    private static final int VIEW_SMALL = 2;
    private static final int VIEW_LARGE = 4;

    private static final String TAG = "EssenceFragment";
    protected RecyclerView recyclerView;
    protected ListModel dataSet;
    private SwipeRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private TextView searchView;

    private HomeEssenceAdapter adapter;
    private Context context;
    private ItemActionHandler clickHandler;
    private Presenter presenter;
    private DeviceConfig configProvider;

    private boolean horizontal;
    private boolean overseas;

    /**
     * Set by onRefresh and cleared in showItems, where the refresh spinner is stopped.
     */
    private boolean refreshing = false;
    /** current page number. */
    private int page = 1;
    private final int initialPage = 1;

    /**
     * Set by the EventBus handler and consumed in onHiddenChanged.
     */
    private boolean appsAdded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        configProvider = new DeviceConfigImpl(context);
        // configProvider must be created first; overseas and horizontal must be set before
        // clickHandler and the presenter are built from them.
        initConfig();
        clickHandler = new ItemActionHandler(overseas, horizontal, context);
        View view = inflater.inflate(R.layout.fragment_home_essence, container, false);
        emptyLayout = view.findViewById(R.id.essence_fragment_empty);
        // Both the empty state and the error state retry with a full reload from page 1.
        emptyLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        refreshLayout =  view.findViewById(R.id.swipeLayout);
        recyclerView =  view.findViewById(R.id.contentRV);
        searchView =  view.findViewById(R.id.seach);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
                BiReports.reportButtonClick(getResources().getString(R.string.bi_search),"");
            }
        });
        view.findViewById(R.id.bt_qrcode_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "navigateToQRCode: navigateToQRCode!");
                BiReports.reportButtonClick(getResources().getString(R.string.bi_scan),"");
                Activity activity = getActivity();
                if (activity instanceof CameraPermissionCallback) {
                    CameraPermissionCallback callback = (CameraPermissionCallback) activity;
                    callback.scanWithCamera();
                }
            }
        });
        // The presenter receives this fragment as its RepositoryCallback, so its results come back
        // through the callback methods below.
        presenter = PresenterFactory.createPresenter(overseas, this, context);
        refreshLayout.setOnRefreshListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // The span size is the item's getPageCount in a 4-span grid: 4 fills a row, 2 gives two
        // per row, and 1 gives four per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return dataSet.getItem(position).getPageCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceDecoration(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when the scroll state changes, not on each scrolled pixel.
                // Page is incremented before the call, so after page 1 the next request is
                // loadPage(2). loadingMore stays true until showItems appends the result.
                if ((layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount()) {
                    if (!loadingMore) {
                        loadingMore = true;
                        presenter.loadPage(++page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
        return view;
    }

    /**
     * Reads the two device flags once per view creation, before anything that depends on them is
     * built.
     */
    private void initConfig() {
        overseas = configProvider.isOverSea();
        horizontal = configProvider.isSmallScreen();
        Log.i(TAG, "initConfig: oversea:" + overseas + ",horizontal:" + horizontal);
        BaseListItem.setDebugMode(horizontal);
    }

    /**
     * Replaces the model and the adapter instead of clearing them, so every old row is dropped and
     * page numbering restarts at 1. The adapter is in place before any presenter call, so
     * callbacks always find a current adapter and model.
     */
    private void loadData() {
        page = initialPage;
        dataSet = new ListModelImpl(getActivity());
        // The share options are the first rows, ahead of any page items.
        dataSet.setMediaItems(ItemFactory.createShareOptions());
        dataSet.setHasHeader(false);
        adapter = new HomeEssenceAdapter(context, dataSet, this, pageChangeListener);
        recyclerView.setAdapter(adapter);
        emptyLayout.showLoading();

        presenter.loadVideoList();
        presenter.attach();
        // Called only after the video list request and attach, with page reset to initialPage.
        presenter.loadPage(page);
    }

    @Override
    public void onItemClick(View v, int position, VideoListItem videoList) {
        clickHandler.handleItemClick(videoList, position);
    }

    @Override
    public void onDetailClick(View view, TypedItem item) {
        clickHandler.openVideoDetail(item);
    }

    @Override
    public void showVideoList(VideoListItem videoList) {
        // The banner header is adapter position 0, so only that row is refreshed.
        dataSet.setHeaderItem(videoList);
        emptyLayout.showContent();
        adapter.notifyItemChanged(0);
    }

    /**
     * Five ImageItems with a single-space title and picture URL, so the banner has pages to show
     * while there is no data.
     */
    public VideoListItem createPlaceholderBanner() {
        List<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ImageItem item = new ImageItem();
            item.setTitle(" ");
            item.setPictureUrl(" ");
            items.add(item);
        }
        return new VideoListItem(items);
    }

    /**
     * Each loop runs for i = 4, 3 and 2, giving three type-0 items and then three type-1 items.
     * All six wrap the same blank RecommendedItem.
     */
    public List<TypedItem> createPlaceholderItems() {
        List<TypedItem> itemList = new ArrayList<>();
        RecommendedItem item = new RecommendedItem();
        item.setTitle("");
        item.setPictureUrl("");
        for (int i = VIEW_LARGE; i > 1; i--) {
            itemList.add(new TypedItem(item, 0));
        }
        for (int i = VIEW_LARGE; i > 1; i--) {
            itemList.add(new TypedItem(item, 1));
        }
        return itemList;
    }

    @Override
    public void onEmpty() {
        Toast.makeText(context, context.getString(R.string.app_manager_tips_data_none), Toast
                .LENGTH_SHORT).show();
        emptyLayout.showContent();
        dataSet.clear();
        dataSet.setHeaderItem(createPlaceholderBanner());
        adapter.notifyItemChanged(0);
        dataSet.addItems(createPlaceholderItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach done in loadData.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnectStatusChanged(boolean connected, DeviceAppListItem appList) {
        dataSet.setHasHeader(connected);
        dataSet.setAppListItem(appList);
        emptyLayout.showContent();
        // This callback can arrive when the adapter has not yet been created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Marks the reload so that showItems can stop the spinner once the first page arrives.
        refreshing = true;
        loadData();
    }

    @Override
    public void onMediaClick(View view, ShareOption option) {
        clickHandler.openMediaPage(option);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.debug(TAG, "onHiddenChanged " + hidden);
        // An AddedMoreAppsEvent received while hidden defers the refresh until the fragment is
        // shown. The app list row follows the header and the media options.
        if (appsAdded&&!hidden) {
            adapter.notifyItemChanged(ItemFactory.createShareOptions().size() + 1);
            appsAdded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause unregisters it, so events sent while paused are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedMoreAppsEvent(AddedMoreAppsEvent event) {
        LogUtil.debug(TAG, "onAddedMoreAppsEvent");
        // Only records the event; the row is redrawn when onHiddenChanged reports the fragment as
        // shown.
        appsAdded = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showItems(List<TypedItem> items) {
        // Page results are appended, and the rows just added are notified as inserted.
        if (loadingMore) {
            dataSet.addItems(items);
            loadingMore = false;

            int newCount = dataSet.getCount();
            // If the model holds 30 rows after adding 10, rows 20 to 29 are reported as inserted.
            adapter.notifyItemRangeInserted(newCount - items.size(), items.size());
        } else {
            // This is the first page of a load or refresh; items are appended to the share options
            // that loadData already added.
            if (refreshing){
                refreshing = false;
                refreshLayout.setRefreshing(false);
            }
            dataSet.addItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds vertical spacing by span size: none for full-width rows, smallSpacing above half-width
     * rows, and mediumSpacing below quarter-width rows. Other span sizes leave outRect as it was
     * passed in.
     */
    class SpaceDecoration extends RecyclerView.ItemDecoration {

        private int smallSpacing;
        private int mediumSpacing;
        private int largeSpacing;

        public SpaceDecoration(Context context) {
            // The dp values are converted to pixels once, when the decoration is created.
            largeSpacing = DensityUtils.dipToPx(context, 19);
            mediumSpacing = DensityUtils.dipToPx(context, 12);
            smallSpacing = DensityUtils.dipToPx(context, 9);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            // This uses the same lookup the grid uses, so spacing always follows the item's page
            // count.
            int spanSize = spanSizeLookup.getSpanSize(position);
            if (spanSize == VIEW_LARGE) {
                // view large
                outRect.set(0, 0, 0, 0);
            } else if (spanSize == VIEW_SMALL) {
                outRect.set(0, smallSpacing, 0, 0);
            } else if (spanSize == 1) {
                outRect.set(0, 0, 0, mediumSpacing);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Set when the scroll listener requests a page and cleared in showItems; while true, further
     * end-of-list scrolls do not request anything.
     */
    private boolean loadingMore = false;
    /**
     * Passed to the adapter for the banner; every callback is empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
