/*
 * A RecyclerView adapter for the essence home list. Each row's view type is its item's page index,
 * which selects one of five MainHolder kinds: banner, large item, small channel title, device app
 * list or tool. Every holder fills itself in bindData from the ListModel item at its position.
 * Card sizes are computed once in the constructor from the screen width and margins. The resulting
 * LayoutParams objects are shared by every ItemHolder. A static context lets the static nested
 * holders read colors and strings.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tcast.onlinevideo.home.essence.banner.Banner;
import com.ralsadex.tcast.onlinevideo.home.essence.view.ApplistView;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.DensityUtils;
import unnamed.DeviceAppListItem;
import unnamed.ImageDisplayer;
import unnamed.ImageDisplayerFactory;
import unnamed.ItemClickListener;
import unnamed.MarkedAppDbHelper;
import unnamed.PageInfo;
import unnamed.ShareOption;
import unnamed.LogUtil;
import unnamed.TitleListItem;
import unnamed.TypedItem;
import unnamed.VideoListItem;
import unnamed.ListModel;

public class HomeEssenceAdapter extends RecyclerView.Adapter {

    /**
     * These are the values getPageIndex is expected to return; any other value leaves createHolder
     * with a null holder.
     */
    private static final int VIEW_SMALL = 2;
    private static final int VIEW_LARGE = 4;
    private static final int VIEW_BANNER = 8;
    private static final int VIEW_APPLIST = 16;
    private static final int VIEW_TOOLS = 32;

    /**
     * Static, so each new adapter overwrites it for every holder; the static holders read colors
     * through it.
     */
    private static Context context;
    private ListModel dataSet;
    private ItemClickListener listener;

    private LayoutInflater inflater;
    private final int edgeMargin;
    private final int innerMargin;
    private final int gutter;
    private LinearLayout.LayoutParams fullWidthParams;
    private RelativeLayout.LayoutParams firstParams;
    private RelativeLayout.LayoutParams innerParams;
    private ViewPager.OnPageChangeListener pageListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((MainHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public HomeEssenceAdapter(Context context, ListModel dataSet, ItemClickListener listener, ViewPager.OnPageChangeListener pageListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.listener = listener;
        // The margins must be assigned before applySize, because applySize subtracts them from the
        // screen width.
        this.edgeMargin = DensityUtils.dipToPx(context, 16);
        this.innerMargin = this.edgeMargin;
        this.gutter = DensityUtils.dipToPx(context, 9);
        // A single instance that every ItemHolder's screenshot view uses, sized at an aspect ratio
        // of 1.75.
        this.fullWidthParams = new LinearLayout.LayoutParams(0, 0);
        applySize(fullWidthParams, context, 1.75f);
        this.firstParams = new RelativeLayout.LayoutParams(0, 0);
        this.firstParams.leftMargin = edgeMargin;
        this.innerParams = new RelativeLayout.LayoutParams(0, 0);
        // Cards after the first get half the gutter on the left; the first card gets the full edge
        // margin.
        this.innerParams.leftMargin = gutter / 2;
        applySize(firstParams, context, 1.2f);
        applySize(innerParams, context, 1.2f);
        this.pageListener = pageListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from getPageIndex, while the grid's span comes from the item's
        // getPageCount.
        return dataSet.getItem(position).getPageIndex();
    }

    public MainHolder createHolder(ViewGroup parent, int viewType) {
        MainHolder holder = null;
        switch (viewType) {
            case VIEW_BANNER:
                holder = new BannerHolder(inflater.inflate(R.layout.simple_banner, parent, false),
                        listener, pageListener);
                break;
            case VIEW_LARGE:
                holder = new ItemHolder(inflater.inflate(R.layout.fragment_essence_item, parent, false), listener);
                break;
            case VIEW_SMALL:
                holder = new ChannelHolder(inflater.inflate(R.layout.fragmen_home_essence_sub,
                        parent, false), listener);
                break;
            case VIEW_APPLIST:
                holder = new AppListHolder(context, inflater.inflate(R.layout.fragment_essence_applist_item, parent,
                        false));
                break;
            case VIEW_TOOLS:
                holder = new ToolHolder(inflater.inflate(
                        R.layout.fragment_essence_tool_item,
                        parent, false), listener);
                break;
        }

        return holder;
    }

    /**
     * Sizes a card at half of what remains of the screen width after the margins. Example: on a
     * 1080 px wide screen with margins of 48 + 48 + 27 px, width = (1080 − 123) / 2 = 478.5, which
     * becomes 478. The height is 478.5 / 1.75 = 273.4, which becomes 273; with factor 1.2 it is
     * 398.75, which becomes 398.
     */
    private <T extends ViewGroup.LayoutParams> void applySize(T params, Context c, float factor) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        float width = (metrics.widthPixels - (this.edgeMargin + this.innerMargin + this.gutter)) / 2f;
        final float height = width / factor;
        params.width = (int) width;
        params.height = (int) height;
    }

    public void bindHolder(MainHolder viewHolder, int i) {
        // Casts via onBindViewHolder; every holder type extends MainHolder.
        viewHolder.bindData(dataSet.getItem(i));
    }

    @Override
    public int getItemCount() {
        return dataSet.getCount();
    }

    static class ToolHolder extends MainHolder {
        private TextView titleView;
        private ImageView iconView;

        private View toolView;
        private ItemClickListener listener;

        /**
         * Uses the adapter's static context for the background, so an adapter must already have
         * been constructed.
         */
        public ToolHolder(View root, ItemClickListener l) {
            super(root);
            this.toolView = root;
            this.titleView = root.findViewById(com.ralsadex.common.R.id.text);
            this.iconView = root.findViewById(com.ralsadex.common.R.id.image);
            this.listener = l;
            root.setBackgroundColor(context.getResources().getColor(R.color.con_bg));
        }

        @Override
        void bindData(PageInfo pageInfo) {
            final ShareOption option = (ShareOption) pageInfo;
            titleView.setText(option.getTitleRes());
            toolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title view, not the clicked root, is passed as the click's view.
                    listener.onMediaClick(titleView, option);
                }
            });
            iconView.setImageResource(option.getIconRes());
        }
    }

    public static class ChannelHolder extends MainHolder {
        private TextView titleView;
        private ItemClickListener listener;

        public ChannelHolder(View root, ItemClickListener l) {
            super(root);
            this.titleView = (TextView) root.findViewById(R.id.tv_essence_channel);
            this.listener = l;
        }

        @Override
        void bindData(PageInfo pageInfo) {
            TitleListItem item = (TitleListItem) pageInfo;
            titleView.setText(item.getTitle());
        }
    }

    static class AppListHolder extends MainHolder {
        ApplistView applistView;
        private Context context;

        /**
         * The passed context is kept for the database lookup; the background color is read from
         * the adapter's static context.
         */
        public AppListHolder(Context c, View itemView) {
            super(itemView);
            this.context = c;
            this.applistView = itemView.findViewById(R.id.app_list_view);
            itemView.setBackgroundColor(HomeEssenceAdapter.context.getResources().getColor(R.color.bg2));
        }

        @Override
        void bindData(PageInfo pageInfo) {
            DeviceAppListItem item = (DeviceAppListItem) pageInfo;
            // Each bind opens a helper and reads the marked apps for the item's MAC. It then
            // builds a new inner adapter from them, so rebinding always reflects the stored list.
            MarkedAppDbHelper dbHelper = new MarkedAppDbHelper(context);
            List markedApps = dbHelper.getMarkedApps(item.getMac());
            LogUtil.debug("HomeEssenceAdapter", "AppListHolder bindSelf(),markedlist.size= " + markedApps.size());

            AppManager appManager = item.getDeviceManager();
            final ApplistView.AppListRVAdapter adapter
                    = applistView.new AppListRVAdapter(markedApps, item.getMac(), appManager);
            applistView.setAdapter(adapter);
        }
    }

    public static class BannerHolder extends MainHolder {
        private Banner banner;
        private ItemClickListener listener;

        public BannerHolder(View root, final ItemClickListener l, ViewPager.OnPageChangeListener pageListener) {
            super(root);
            // The inflated banner layout's root must itself be a Banner, or this cast fails.
            this.banner = (Banner) root;
            this.banner.setBannerStyle(1);
            this.banner.setIndicatorGravity(7);
            this.banner.setBannerStyle(6);
            this.banner.setOnPageChangeListener(pageListener);
            this.listener = l;
            root.setBackgroundColor(context.getResources().getColor(R.color.con_bg));
        }

        @Override
        void bindData(PageInfo pageInfo) {
            final VideoListItem quetaItem = (VideoListItem) pageInfo;
            List<String> urls = quetaItem.getPictureUrls();
            banner.setImages(urls);
            banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, int position) {
                    // The banner's click position is passed on minus one, so a click reported at
                    // position 1 reaches the listener as index 0. The same offset index is also
                    // used in the report.
                    listener.onItemClick(view, position - 1, quetaItem);
                    BiReports.reportButtonClick(context.getResources().getString(R.string.bi_film_carousel) + String
                            .valueOf(position - 1),"");
                }
            });
        }
    }

    /**
     * Not static, because it applies the adapter's shared fullWidthParams, firstParams and
     * innerParams.
     */
    public class ItemHolder extends MainHolder {
        private final ImageDisplayer imageLoader = ImageDisplayerFactory.createSecondaryDisplayer();
        private LinearLayout container;
        private TextView titleView;
        private ImageView shotView;
        private ImageView logoView;
        private ItemClickListener listener;

        public ItemHolder(View root, ItemClickListener l) {
            super(root);
            this.container = (LinearLayout) root.findViewById(R.id.itemContainer);
            this.shotView = (ImageView) root.findViewById(R.id.iv_essence_shot);
            this.shotView.setLayoutParams(fullWidthParams);
            this.titleView = (TextView) root.findViewById(R.id.tv_essence_title);
            this.logoView = (ImageView) root.findViewById(R.id.logo_img);
            this.listener = l;
        }

        @Override
        void bindData(PageInfo pageInfo) {
            final TypedItem typedItem = (TypedItem) pageInfo;
            imageLoader.displayImage(shotView, typedItem.getItem().getPictureUrl());
            titleView.setText(typedItem.getItem().getTitle());
            Log.i("HomeEssenceAdapter","sourceid="+typedItem.getItem().getSourceId());
            // The logo is chosen by whether the item's source id equals the API client id.
            if (ApiUrls.clientId.equals(typedItem.getItem().getSourceId())){
                logoView.setImageResource(R.drawable.arre_icon);
            }else {
                logoView.setImageResource(R.drawable.youtube_logo);
            }
            // Items of type 0 take firstParams, which has the edge margin on the left; every other
            // type takes innerParams.
            if (typedItem.getItemType() == 0) {
                container.setLayoutParams(firstParams);
            } else {
                container.setLayoutParams(innerParams);
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing listener makes the click do nothing.
                    if (listener != null)
                        listener.onDetailClick(v, typedItem);
                }
            });
        }
    }

    /**
     * The base type that bindHolder casts to; each subclass casts the PageInfo to the item type it
     * expects.
     */
    public abstract static class MainHolder extends RecyclerView.ViewHolder {

        public MainHolder(View root) {
            super(root);
        }

        abstract void bindData(PageInfo pageInfo);
    }
}
