/*
 * Shows a titled, horizontally scrolling row of TV apps with an edit mode for removing them. The
 * view inflates its layout once and exposes setAdapter, while the inner AppListRVAdapter is built
 * against this view's done button and holds the shown apps, the edit-mode flag and a helper that
 * persists marked apps under a key. Item clicks, long presses, delete taps, the plus item and the
 * done button all route through ItemActions. ItemActions flips editMode or changes the list and
 * then calls refresh, so every row and the done button rebind to the new state.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.view;

import org.greenrobot.eventbus.EventBus;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.DensityUtils;
import unnamed.ImageOptions;
import unnamed.EnterTvAppFragmentEvent;
import unnamed.MarkedAppDbHelper;

/**
 * { 精选页的应用列表View }
 */
public class ApplistView extends FrameLayout {

    /**
     * Set only by setAdapter, alongside the RecyclerView's own reference.
     */
    private AppListRVAdapter adapter;

    private RecyclerView appRecyclerView;

    /**
     * Shown only while the adapter is in edit mode; its click listener and visibility are set by
     * the adapter's constructor and by refresh, not by this view.
     */
    private View doneButton;

    public ApplistView(Context context) {
        this(context, null);
    }

    public ApplistView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplistView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated without a parent, so layout attributes on its root that need a parent
     * are not applied; addView then attaches it with this FrameLayout's default parameters.
     */
    private void initView(Context context) {

        View applistView = inflate(context, R.layout.applist_view, null);

        TextView tvEssenceChannel = applistView.findViewById(R.id.tv_essence_channel);
        tvEssenceChannel.setText(R.string.app_title);

        doneButton = applistView.findViewById(R.id.doneBtn);

        appRecyclerView = applistView.findViewById(R.id.applist_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        appRecyclerView.setLayoutManager(linearLayoutManager);
        // Gives each app its left gap; see AppSpacingDecoration.
        appRecyclerView.addItemDecoration(new AppSpacingDecoration());

        addView(applistView);

    }

    /**
     * The adapter is an inner class, so one created from a different ApplistView would wire that
     * view's done button rather than this one's.
     */
    public void setAdapter(AppListRVAdapter adapter) {
        this.adapter = adapter;
        appRecyclerView.setAdapter(adapter);
    }

    public class AppListRVAdapter extends RecyclerView.Adapter<AppListRVAdapter.AppListItemViewHolder> {

        /**
         * Holds at most 8 apps. When the caller's list has 8 or fewer entries this is that same
         * list object, so a deletion here also removes the app from the caller's list.
         */
        private List<TVAppsInfo> apps;

        /**
         * The banner title passed to the constructor, used as the key when removing an app from
         * appCache.
         */
        private String cacheKey;

        private MarkedAppDbHelper appCache;

        private AppManager appRepository;

        private ItemActions actions;

        /**
         * Starts false and changes only through ItemActions; refresh uses it to show or hide the
         * done button and each row's delete icon.
         */
        private boolean editMode = false;

        public AppListRVAdapter(List<TVAppsInfo> apps, String bannerTitle, AppManager appRepository) {
            this.appRepository = appRepository;
            cacheKey = bannerTitle;
            appCache = new MarkedAppDbHelper(ApplistView.this.getContext());
            actions = new ItemActions();

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actions.exitEditMode();
                }
            });
            // INVISIBLE rather than GONE, so the button keeps its space when edit mode toggles.
            doneButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);


            //精选页上的应用推荐最多显示8个应用(不足8个时最后一个显示"+"号)
            if (apps != null && apps.size() > 8) {
                // For example, 11 apps keep positions 0 to 7 in a new list, while 5 apps keep the
                // caller's list as it is.
                this.apps = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    this.apps.add(apps.get(i));
                }
            } else {
                this.apps = apps;
            }


            // Fills in icon paths from the repository's full app list, changing the shown
            // TVAppsInfo objects in place.
            if (this.apps != null) {
                copyIconPaths(this.apps, this.appRepository.getAppList());
            }
        }

        /**
         * For each target, scans sources in order and takes the icon path of the first entry with
         * the same package name; targets with no match keep their icon path. The work grows with
         * targets times sources.
         */
        private void copyIconPaths(List<TVAppsInfo> targets, List<TVAppsInfo> sources) {
            for (int i = 0; i < targets.size(); i++) {
                for (int j = 0; j < sources.size(); j++) {
                    if (targets.get(i).getPkgName().equals(sources.get(j).getPkgName())) {
                        targets.get(i).setIconPath(sources.get(j).getIconPath());
                        break;
                    }
                }
            }
        }

        @NonNull
        @Override
        public AppListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppListItemViewHolder viewHolder = null;
            // Type 1 is an app item and type 2 the trailing plus item; these are the two types
            // getItemViewType returns for a non-null list.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.applist_view_item, parent, false);
                viewHolder = new AppItemViewHolder(itemView);
            } else if (viewType == 2) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.applist_view_plus_item, parent, false);
                viewHolder = new PlusItemViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull AppListItemViewHolder holder, int position) {
            if (holder instanceof AppItemViewHolder) {
                AppItemViewHolder appItemViewHolder = (AppItemViewHolder) holder;
                // Listeners are recreated on every bind and capture this position's app, so a
                // recycled row acts on the app it was last bound to.
                TVAppsInfo app = apps.get(position);
                appItemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onAppClick(app);
                    }
                });
                ImageLoader.getInstance().displayImage(app.getIconPath(), appItemViewHolder.iconView, ImageOptions.apkImageOptions);
                // Returning true consumes the long press, so the icon's click listener does not
                // also fire and open the app.
                appItemViewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        actions.enterEditMode();
                        return true;
                    }
                });

                // Rebinding after refresh is what makes the delete icons appear or vanish;
                // INVISIBLE keeps their space so icons do not shift.
                appItemViewHolder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
                appItemViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.deleteApp(app);
                    }
                });

            } else if (holder instanceof PlusItemViewHolder) {
                PlusItemViewHolder plusItemViewHolder = (PlusItemViewHolder) holder;

                plusItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.onPlusClick();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Adds one slot for the plus item while fewer than 8 apps are shown: 5 apps give 6
            // items, and 8 apps give 8 items with no plus. Deleting one of 8 apps leaves 7 apps
            // and 8 items, and the plus item returns.
            return apps != null ? (apps.size() < 8 ? apps.size() + 1 : 8) : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The plus item sits at position apps.size(), just past the last app: with 5 apps,
            // position 5 is type 2 and positions 0 to 4 are type 1.
            return apps != null ? (apps.size() < 8 && position == apps.size() ? 2 : 1) : -1;
        }

        /**
         * Rebinds every row rather than the changed one, since editMode affects each row's delete
         * icon and a deletion shifts later positions.
         */
        private void refresh() {
            notifyDataSetChanged();
            doneButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Reports the operation, asks the repository to open the app on the TV, and only then
         * shows a tip dialog whose single button just dismisses it, so the dialog does not gate
         * the open.
         */
        private void showOpenAppDialog(TVAppsInfo info) {
            // The reported label is the bi_home string followed directly by the app item's name.
            BiReports.reportAppOperation("app_open_tv", ApplistView.this.getContext().getResources().getString(R.string.bi_home) + info.getAppItem().name);
            appRepository.openApp(info.getAppItem());

            AlertDialog.Builder builder = new AlertDialog.Builder(ApplistView.this.getContext());
            builder.setMessage(ApplistView.this.getContext().getString(R.string.open_app_tip));
            builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        public class AppListItemViewHolder extends RecyclerView.ViewHolder {
            public AppListItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class AppItemViewHolder extends AppListItemViewHolder {

            public ImageView iconView;

            public ImageView deleteIcon;

            public AppItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(com.ralsadex.common.R.id.image);
                deleteIcon = itemView.findViewById(R.id.delete_icon);
            }
        }

        public class PlusItemViewHolder extends AppListItemViewHolder {
            public PlusItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Each handler checks editMode, so the same taps do different things inside and outside
         * edit mode.
         */
        class ItemActions {

            /**
             * Also does nothing when the adapter was built without a repository.
             */
            public void onAppClick(TVAppsInfo info) {
                // 编辑态时点击应用不启动应用。
                if (!editMode && appRepository != null) {
                    showOpenAppDialog(info);
                }
            }

            public void enterEditMode() {
                editMode = true;
                refresh();
            }

            /**
             * Ignored outside edit mode. Removes the app from the persisted store under cacheKey
             * first, then from the in-memory list, shows the app name followed by a suffix string,
             * and refreshes.
             */
            public void deleteApp(TVAppsInfo info) {
                if (editMode) {
                    appCache.removeMarkedApp(cacheKey, info);

                    apps.remove(info);

                    Toast.makeText(getContext(), info.getAppName()
                            + getContext().getResources().getString(R.string.delete_app_finish_toast), Toast.LENGTH_SHORT).show();

                    // 删除完成后刷新列表，仍保持编辑模式。
                    refresh();
                }
            }

            public void exitEditMode() {
                editMode = false;
                refresh();
            }

            public void onPlusClick() {
                // Ignored in edit mode; otherwise posts an EnterTvAppFragmentEvent on the default
                // EventBus, and what follows is up to its subscribers.
                if (!editMode) EventBus.getDefault().post(new EnterTvAppFragmentEvent(3435));
            }
        }

    }

    /**
     * Gives each item a left offset only: 16dp before the first item and 7dp before every other,
     * converted to pixels for the current screen density.
     */
    static class AppSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view with no adapter position, such as one being removed, falls through to the 7dp
            // branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(DensityUtils.dipToPx(parent.getContext(), 16.0F), 0, 0, 0);
            } else {
                outRect.set(DensityUtils.dipToPx(parent.getContext(), 7.0F), 0, 0, 0);
            }

        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

}
