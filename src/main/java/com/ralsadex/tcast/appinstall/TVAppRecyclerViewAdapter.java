/*
 * Shows TV apps as RecyclerView rows, each with an icon, a name and a ViewFlipper that switches
 * between an edit panel and a normal panel. The switch depends on one adapter-wide editMode flag.
 * AppItem copies the fields of a TVAppsInfo and adds a per-item flag for the add-to-home button.
 * Taps go to an AppActionListener: an open tap sends the item, and add-home or uninstall taps also
 * send the adapter index captured when the row was bound. setAppList and setEditMode only store
 * their values without notifying the RecyclerView, so the caller must trigger a refresh before the
 * change shows.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.ImageOptions;

public class TVAppRecyclerViewAdapter extends RecyclerView.Adapter<TVAppRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and bindItem read it directly, so the list must
     * be non-null before the RecyclerView asks for a count.
     */
    private List<AppItem> appList;
    private TVAppRecyclerViewAdapter.AppActionListener listener;
    private final int viewTypeNormal = 0;
    private final int viewTypeEdit = 1;
    /**
     * Read on every bind, so changing it affects a row only when that row is bound again.
     */
    private boolean editMode = false;

    public TVAppRecyclerViewAdapter(List<AppItem> appItemList, TVAppRecyclerViewAdapter.AppActionListener listener) {
        this.listener = listener;
        appList = appItemList;
    }

    public void setAppList(List<AppItem> appList) {
        this.appList = appList;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes share one layout and differ only in the flipper child, so viewType is ignored
        // here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tv_app_fragment_app_list_item,
                parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * The constructor copies each value from the given TVAppsInfo through the setters, so
     * replacing a value on the source object later does not change the item.
     */
    public static class AppItem extends TVAppsInfo {

        private boolean addHomeBtnVisible;

        public AppItem (TVAppsInfo appsInfo, boolean addHomeBtnVisible) {
            setAppName(appsInfo.getAppName());
            setIconPath(appsInfo.getIconPath());
            setPkgName(appsInfo.getPkgName());
            setSystemApp(appsInfo.isSystemApp());
            setVersionCode(appsInfo.getVersionCode());
            setVersionName(appsInfo.getVersionName());
            setCacheSize(appsInfo.getCacheSize());
            setCodeSize(appsInfo.getCodeSize());
            setDataSize(appsInfo.getDataSize());
            this.addHomeBtnVisible = addHomeBtnVisible;
        }

        public boolean isAddHomeBtnVisible() {
            return addHomeBtnVisible;
        }

        public void setAddHomeBtnVisible(boolean addHomeBtnVisible) {
            
            this.addHomeBtnVisible = addHomeBtnVisible;
        }
    }

    public void bindItem(ViewHolder holder, final int position) {

        // The index comes from getAdapterPosition, not from the position argument, and the click
        // handlers below capture it. Edit callbacks therefore report the position as of this bind.
        final int index = holder.getAdapterPosition();

        final AppItem appItem = appList.get(index);

        holder.titleText.setText(appItem.getAppName());

        // Universal Image Loader fetches the icon from getIconPath into the row's ImageView using
        // the shared apk image options.
        ImageLoader.getInstance().displayImage(appItem.getIconPath(), holder.icon, ImageOptions.apkImageOptions);

        holder.openText.setText(R.string.open);
        // Both branches below override this listener: edit mode removes it, and normal mode sets
        // an equivalent one again.
        holder.openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAppClick(appItem);
                }
            }
        });


        if (editMode) { // 编辑模式
            // Edit mode shows flipper child 0 and removes the open listener, so tapping the open
            // text does nothing while editing.
            holder.viewFlipper.setDisplayedChild(0);
            holder.openText.setOnClickListener(null);

            // 添加到主屏
            holder.addToHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddHomeClick(appItem, index);
                    }
                }
            });

            // 卸载按钮
            holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUninstallClick(appItem, index);
                    }
                }
            });
            
            //按数据决定是否显示添加到主屏按钮
            holder.addToHomeButton.setVisibility(appItem.isAddHomeBtnVisible() ? View.VISIBLE : View.INVISIBLE);
            //系统级app不显示卸载按钮
            holder.uninstallButton.setVisibility(appItem.isSystemApp() ? View.INVISIBLE : View.VISIBLE);
        } else { // 正常模式
            // Normal mode shows child 1 and clears both edit-button listeners, so a holder
            // recycled from edit mode cannot still fire add-home or uninstall callbacks.
            holder.viewFlipper.setDisplayedChild(1);
            holder.uninstallButton.setOnClickListener(null);
            holder.addToHomeButton.setOnClickListener(null);
            holder.openText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppClick(appItem);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TVAppRecyclerViewAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Has no null check, unlike the device adapters, so a null list throws here.
        return appList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ImageView icon;
        final TextView titleText;
        final TextView openText;
        //编辑布局
        ViewGroup editLayout;
        ImageButton addToHomeButton;
        ImageButton uninstallButton;
        ViewFlipper viewFlipper;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) rootView.findViewById(R.id.iv_app_item_icon);
            titleText = (TextView) rootView.findViewById(R.id.tv_app_item_title);
            openText = (TextView) rootView.findViewById(R.id.open_app_on_tv);
            editLayout = rootView.findViewById(R.id.edit_apps_layout);
            addToHomeButton = rootView.findViewById(R.id.add_to_home);
            uninstallButton = rootView.findViewById(R.id.uninstall);
            viewFlipper = rootView.findViewById(R.id.view_flipper);
        }
    }

    /**
     * Only the add-home and uninstall callbacks receive a position, and it is the index captured
     * at bind time.
     */
    public interface AppActionListener {
        void onAppClick(AppItem appsInfo);

        void onAddHomeClick(AppItem appsInfo, int position);

        void onUninstallClick(AppItem appsInfo, int position);
    }
}
