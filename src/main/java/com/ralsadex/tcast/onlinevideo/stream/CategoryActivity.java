/*
 * Pages a channel's video list from ApiClient into a three-column grid whose first cell is a
 * full-width filter header. Three filter requests run in parallel. Their answers are collected in
 * filters until all three have returned, then handed to the adapter together. Choosing filters
 * calls load(1), which replaces the grid, and scrolling to the last cell calls load with the next
 * page; loading and lastPage keep these calls from overlapping or running past the end.
 */
package com.ralsadex.tcast.onlinevideo.stream;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.CategoryListResponse;
import unnamed.ItemListResponse;
import unnamed.RecommendedItem;
import unnamed.ApiClient;
import unnamed.ResultCallback;
import unnamed.SourceListResponse;

/**
 * A channel's videos (extras "ChannelId", "Channel"): filter rows for category, region, year and
 * order above a grid that pages in as it is scrolled to its end; a tap opens the video's detail.
 */
public class CategoryActivity extends BaseActivity {
    private final List<RecommendedItem> items = new ArrayList<>();
    /**
     * Slot 0 holds the category list, 1 the year list and 2 the region list, matching the order
     * passed to setFilterData; a failed request leaves null in its slot.
     */
    private final Object[] filters = new Object[3];
    /**
     * Counts answered filter requests, failures included.
     */
    private int filtersLoaded;
    private String channelId;
    private String cateId;
    private String regionId;
    private String year;
    /**
     * The sort order used until the filter header reports another one.
     */
    private String orderby = "year";
    /**
     * The last page that returned items; only a non-empty result moves it.
     */
    private int pageNo = 1;
    private boolean loading;
    private boolean lastPage;
    private StreamFilterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        channelId = getIntent().getStringExtra("ChannelId");
        TitleItem titleItem = (TitleItem) findViewById(R.id.category_title);
        titleItem.setTitle(getIntent().getStringExtra("Channel"));
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each cell is a third of the screen less 16 px, with a 7:5 height. On a 1080 px wide
        // screen that is 344 by 481 px (344 * 7 / 5 = 481.6, cut to 481 by int division).
        int width = getResources().getDisplayMetrics().widthPixels / 3 - 16;
        adapter = new StreamFilterAdapter(this, R.layout.stream_filter_header, R.layout.stream_grid_item,
                width, width * 7 / 5, new StreamFilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoDetailActivity.start(CategoryActivity.this, items.get(position));
            }
        }, new ResultCallback() {
            @Override
            public void onResult(String cate, String region, String yearRange, String order) {
                // Any filter change stores all four values and starts again from page 1.
                cateId = cate;
                regionId = region;
                year = yearRange;
                orderby = order;
                load(1);
            }
        });
        adapter.setItems(items);
        RecyclerView list = (RecyclerView) findViewById(R.id.category_list);
        final GridLayoutManager layout = new GridLayoutManager(this, 3);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the filter header and spans all three columns; every other cell
                // takes one.
                return position == 0 ? 3 : 1;
            }
        });
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last cell is visible, unless a request is in flight
                // or the last page was empty. A failed load leaves lastPage unchanged, so the next
                // scroll tries again.
                if (!loading && !lastPage && layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(pageNo + 1);
                }
            }
        });
        ApiClient requests = ApiClient.getInstance(this);
        // Each filter request gets the slot index it fills, since the three may answer in any
        // order.
        requests.fetchFilterList(ApiUrls.cateListUrl, channelId, ItemListResponse.class, new FilterCallback<ItemListResponse>(0));
        requests.fetchFilterList(ApiUrls.yearListUrl, channelId, CategoryListResponse.class, new FilterCallback<CategoryListResponse>(1));
        requests.fetchFilterList(ApiUrls.regionListUrl, channelId, SourceListResponse.class, new FilterCallback<SourceListResponse>(2));
        load(1);
    }

    /** Page 1 replaces the grid, later pages are appended; an empty page ends the paging. */
    private void load(final int page) {
        // Set before the request, so scroll events cannot start a second load until this one
        // returns.
        loading = true;
        ApiClient.getInstance(this).fetchVideoList(null, channelId, cateId, regionId, year, orderby, page,
                null, new ApiClient.ListCallback() {
                    @Override
                    public void onError() {
                        loading = false;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(List list) {
                        loading = false;
                        if (page == 1) {
                            items.clear();
                        }
                        // A null or empty page marks the end: nothing is added and pageNo stays,
                        // so after pages 1 and 2 an empty page 3 leaves pageNo at 2.
                        lastPage = list == null || list.isEmpty();
                        if (!lastPage) {
                            items.addAll(list);
                            pageNo = page;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private class FilterCallback<T> implements ApiClient.ItemCallback<T> {
        private final int index;

        FilterCallback(int index) {
            this.index = index;
        }

        @Override
        public void onError() {
            done(null);
        }

        @Override
        public void onSuccess(T item) {
            done(item);
        }

        private void done(T item) {
            filters[index] = item;
            // Runs once, on the third answer; the casts follow the response class requested for
            // each slot.
            if (++filtersLoaded == 3) {
                adapter.setFilterData((ItemListResponse) filters[0], (CategoryListResponse) filters[1],
                        (SourceListResponse) filters[2]);
            }
        }
    }
}
