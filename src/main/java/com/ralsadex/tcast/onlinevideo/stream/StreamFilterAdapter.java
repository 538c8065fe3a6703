/*
 * A RecyclerView adapter whose position 0 is a filter header and whose later positions are video
 * tiles built from a list of RecommendedItem. The header holder builds rows of FilterBoxView
 * choices for category, year, region and order. The adapter keeps the selected box of each row in
 * shared fields that every filter click handler reads. A click on a filter box swaps the selection
 * in its row and reports all four content ids through the ResultCallback. Row data passed to
 * setFilterData becomes boxes only on the header's next bind, guarded by a pending flag. Tiles
 * take the pixel size given to the constructor and report taps through ItemClickListener with an
 * index into the item list.
 */
package com.ralsadex.tcast.onlinevideo.stream;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.CateItem;
import unnamed.CategoryListResponse;
import unnamed.ItemListResponse;
import unnamed.RecommendedItem;
import unnamed.RegionItem;
import unnamed.ResultCallback;
import unnamed.SourceListResponse;
import unnamed.YearItem;

public class StreamFilterAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Year choices; its getData() yields the YearItem entries that addYearFilters turns into
     * boxes.
     */
    private CategoryListResponse yearData;

    /**
     * Region choices; its getData() yields the RegionItem entries used by addRegionFilters.
     */
    private SourceListResponse regionData;

    /**
     * Category choices; its getData() yields the CateItem entries used by addCateFilters.
     */
    private ItemListResponse cateData;

    /**
     * Tiles shown after the header, where adapter position p shows items[p - 1]. When it is null,
     * only the header is counted. The list is held by reference, so edits to it appear only after
     * a later notify.
     */
    private List<RecommendedItem> items;

    private LayoutInflater inflater;

    /**
     * Layout inflated for view type 0, the header.
     */
    private int filterLayoutId;

    /**
     * Layout inflated for view type 1, one video tile.
     */
    private int itemLayoutId;

    /**
     * Selected box of the category row. It starts as the "all" box and is replaced by each click
     * in that row; its content id is the first value reported.
     */
    private FilterBoxView cateFilter;

    /**
     * Selected box of the year row, reported third. It must be set before any click, which the
     * header constructor does.
     */
    private FilterBoxView yearFilter;

    /**
     * Selected box of the region row, reported second.
     */
    private FilterBoxView regionFilter;

    /**
     * Selected box of the order row, reported last; it starts as the "newest" box.
     */
    private FilterBoxView orderFilter;

    /**
     * "All regions" box from the header layout. Tapping it makes it the region selection again.
     */
    private FilterBoxView regionDefaultFilter;

    private FilterBoxView yearDefaultFilter;

    private FilterBoxView cateDefaultFilter;

    private ItemClickListener itemClickListener;

    private ResultCallback filterChangeListener;

    private ImageLoader imageLoader;

    private DisplayImageOptions imageOptions;

    /**
     * Pixel width given to each tile image and its subtitle.
     */
    private int itemWidth;

    /**
     * Pixel height given to each tile image.
     */
    private int itemHeight;

    // Set while the filter rows still have to be filled from the loaded data on the next bind
    private boolean filtersPending;

    /**
     * Type codes passed to addFilterBox. Its click switch matches literal labels 2 to 5, so each
     * value here must stay equal to its case.
     */
    private int filterTypeCategory = 4;

    private int filterTypeOrder = 5;

    private int filterTypeRegion = 2;

    private int filterTypeYear = 3;

    /**
     * Common base that lets bindHolder call bind without knowing which holder it has. bind
     * receives the raw adapter position, header included.
     */
    public abstract static class MainHolder extends RecyclerView.ViewHolder {
        public MainHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);
    }


    /**
     * Receives tile taps with the index into items, which is the adapter position minus 1.
     */
    public static interface ItemClickListener {
        public void onItemClick(View view, int position);
    }


    public StreamFilterAdapter(Context context, int filterLayoutId, int itemLayoutId, int itemWidth, int itemHeight,
                               ItemClickListener itemClickListener, ResultCallback filterChangeListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filterLayoutId = filterLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemClickListener = itemClickListener;
        this.filterChangeListener = filterChangeListener;
        this.imageLoader = ImageLoader.getInstance();
        this.imageOptions = unnamed.ImageOptions.onlineImageOptions;
    }

    /**
     * Replaces the tile list and redraws every position, including the header.
     */
    public void setItems(List<RecommendedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** The filter rows are filled from these on the header's next bind. */
    public void setFilterData(ItemListResponse cateData, CategoryListResponse yearData, SourceListResponse regionData) {
        this.cateData = cateData;
        this.yearData = yearData;
        this.regionData = regionData;
        this.filtersPending = true;
        // A whole refresh rebinds the header holder in place (a change animation would bind a new
        // one beside it).
        notifyDataSetChanged();
    }

    /**
     * The header is always counted; for example, 10 items give 11 positions and a null list gives
     * 1.
     */
    @Override
    public int getItemCount() {
        if (items == null) return 1;
        return 1 + items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Only position 0 is the header (type 0); createHolder maps type 1 to a video tile.
        if (pos == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Its constructor writes the adapter's shared selection fields and builds the fixed order row;
     * bind adds the data-driven rows later.
     */
    public class FilterViewHolder extends MainHolder implements View.OnClickListener {
        private LinearLayout regionLayout, cateLayout, yearLayout, orderLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            // Rows that receive the boxes created by addFilterBox.
            regionLayout = (LinearLayout) itemView.findViewById(R.id.region_layout);
            orderLayout = (LinearLayout) itemView.findViewById(R.id.orderby_layout);
            yearLayout = (LinearLayout) itemView.findViewById(R.id.year_layout);
            cateLayout = (LinearLayout) itemView.findViewById(R.id.cate_layout);

            regionDefaultFilter = (FilterBoxView) itemView.findViewById(R.id.region_default);
            regionDefaultFilter.setText(context.getResources().getString(R.string.all_region));
            // Tapping "all" clears the current region selection, makes this box the selection and
            // reports all four ids.
            regionDefaultFilter.setFilterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionFilter.setSelectedState(false);
                    regionFilter = regionDefaultFilter.setSelectedState(true);
                    // Ids are passed in the order category, region, year, order.
                    filterChangeListener.onResult(cateFilter.getContentId(), regionFilter.getContentId(),
                            yearFilter.getContentId(), orderFilter.getContentId());
                }
            });
            // Each row starts with its "all" box selected, so the first report carries the default
            // ids.
            regionFilter = regionDefaultFilter.setSelectedState(true);

            yearDefaultFilter = (FilterBoxView) itemView.findViewById(R.id.year_default);
            yearDefaultFilter.setText(context.getResources().getString(R.string.all_year));
            yearDefaultFilter.setFilterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearFilter.setSelectedState(false);
                    yearFilter = yearDefaultFilter.setSelectedState(true);
                    filterChangeListener.onResult(cateFilter.getContentId(), regionFilter.getContentId(),
                            yearFilter.getContentId(), orderFilter.getContentId());
                }
            });
            yearFilter = yearDefaultFilter.setSelectedState(true);


            cateDefaultFilter = (FilterBoxView) itemView.findViewById(R.id.cate_default);
            cateDefaultFilter.setText(context.getResources().getString(R.string.all_cate));
            cateDefaultFilter.setFilterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cateFilter.setSelectedState(false);
                    cateFilter = cateDefaultFilter.setSelectedState(true);
                    filterChangeListener.onResult(cateFilter.getContentId(), regionFilter.getContentId(),
                            yearFilter.getContentId(), orderFilter.getContentId());
                }
            });
            cateFilter = cateDefaultFilter.setSelectedState(true);

            // The order row is emptied and gets two boxes: "newest" with id "year", which is
            // preselected, and a second with id "iscore".
            orderLayout.removeAllViews();
            orderFilter = addFilterBox(orderLayout, context.getResources().getString(R.string.newest), "year", filterTypeOrder).setSelectedState(true);
            addFilterBox(orderLayout, context.getResources().getString(R.string.Sore), "iscore", filterTypeOrder);

            // The defaults and the order row stay hidden until filter data has been loaded; bind
            // shows them.
            cateDefaultFilter.setVisibility(View.GONE);
            regionDefaultFilter.setVisibility(View.GONE);
            yearDefaultFilter.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);

        }

        /**
         * Creates a box with a label and a content id, appends it to parent and returns it so
         * callers can select it. On click, the filterType chooses the row whose old selection is
         * cleared and replaced by this box. Any type outside 2 to 5 changes no selection but still
         * reports the ids.
         */
        private FilterBoxView addFilterBox(LinearLayout parent, String text, String id, final int filterType) {
            final FilterBoxView filterBox = new FilterBoxView(context, text, id);
            filterBox.setFilterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (filterType) {
                        case 2:
                            Log.i("StreamFilterAdapter", "region select");
                            regionFilter.setSelectedState(false);
                            regionFilter = filterBox.setSelectedState(true);
                            break;
                        case 3:
                            Log.i("StreamFilterAdapter", "year select");
                            yearFilter.setSelectedState(false);
                            yearFilter = filterBox.setSelectedState(true);
                            break;
                        case 4:
                            Log.i("StreamFilterAdapter", "cate select");
                            cateFilter.setSelectedState(false);
                            cateFilter = filterBox.setSelectedState(true);
                            break;
                        case 5:
                            Log.i("StreamFilterAdapter", "order select");
                            orderFilter.setSelectedState(false);
                            orderFilter = filterBox.setSelectedState(true);
                            break;
                    }

                    filterChangeListener.onResult(cateFilter.getContentId(), regionFilter.getContentId(),
                            yearFilter.getContentId(), orderFilter.getContentId());
                }
            });

            parent.addView(filterBox);
            return filterBox;
        }

        private void addCateFilters() {
            // A null response or null data array adds no boxes, leaving only the "all" box in the
            // row.
            if (cateData != null && cateData.getData() != null) {
                CateItem[] cates = cateData.getData();
                for (int i = 0; i < cates.length; i++) {
                    // The label is the category name and the reported id is its category id.
                    addFilterBox(cateLayout, cates[i].getCate(), cates[i].getCateId(), filterTypeCategory);
                }
            }
        }

        private void addYearFilters() {
            if (yearData != null && yearData.getData() != null) {
                YearItem[] years = yearData.getData();
                for (int i = 0; i < years.length; i++) {
                    // The label is the year text and the reported id is its year range.
                    addFilterBox(yearLayout, years[i].getYear(), years[i].getYearRange(), filterTypeYear);
                }
            }
        }

        private void addRegionFilters() {
            if (regionData != null && regionData.getData() != null) {
                RegionItem[] regions = regionData.getData();
                for (int i = 0; i < regions.length; i++) {
                    // The label is the region name and the reported id is its region id.
                    addFilterBox(regionLayout, regions[i].getRegion(), regions[i].getRegionId(), filterTypeRegion);
                }
            }
        }

        @Override
        void bind(int position) {
            if (filtersPending) {
                addCateFilters();
                addYearFilters();
                addRegionFilters();

                // Rows are revealed only after their boxes exist.
                cateDefaultFilter.setVisibility(View.VISIBLE);
                regionDefaultFilter.setVisibility(View.VISIBLE);
                yearDefaultFilter.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);

                filtersPending = false;
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Tile holder that shows one RecommendedItem's title and picture.
     */
    public class VideoViewHolder extends MainHolder {

        View container;
        ImageView image;
        TextView title, subtitle;

        private ItemClickListener listener;

        public VideoViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.gridview_container);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.text_title);
            subtitle = (TextView) itemView.findViewById(R.id.set_text);
            // Sizes are applied once at creation; the casts require the image and subtitle to sit
            // in a RelativeLayout.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imageParams.width = itemWidth;
            imageParams.height = itemHeight;

            RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
            subtitleParams.width = itemWidth;

            this.listener = listener;
        }

        @Override
        void bind(int position) {
            // Skips the header; for example, adapter position 3 shows items[2].
            RecommendedItem item = items.get(position - 1);
            title.setText(item.title);
            // The picture loads asynchronously into the image view with the shared online display
            // options.
            imageLoader.displayImage(item.getPictureUrl(), image, imageOptions);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();

            // The listener is attached again on each bind, and the position is read when the tap
            // happens. The minus 1 turns it back into an index into items.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoViewHolder.this.listener != null) {
                        VideoViewHolder.this.listener.onItemClick(v, VideoViewHolder.this.getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createHolder is a MainHolder, so each bind dispatches to that
        // holder's own bind.
        bindHolder((MainHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns null for any view type other than 0 and 1; getItemViewType produces only those two.
     */
    public MainHolder createHolder(ViewGroup parent, int viewType) {

        MainHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new FilterViewHolder(inflater.inflate(filterLayoutId, parent, false));
                break;
            case 1:
                holder = new VideoViewHolder(inflater.inflate(itemLayoutId, parent, false), itemClickListener);
                break;
        }

        return holder;
    }

    public void bindHolder(MainHolder holder, int position) {
        // Passes the adapter position unchanged; VideoViewHolder subtracts the header itself.
        holder.bind(position);
    }

}
