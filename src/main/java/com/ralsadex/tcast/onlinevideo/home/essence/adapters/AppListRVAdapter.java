/*
 * A RecyclerView adapter that shows at most 8 cells: one cell for each device app, plus a trailing
 * "plus" cell while there are fewer than 8 apps. View type 1 is an app cell and type 2 is the plus
 * cell. createItemViewHolder and bindViewHolder do the real work behind the RecyclerView
 * overrides. Tapping an app cell reports the event, asks the AppManager to open the app and shows
 * a tip dialog.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.adapters;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.ImageOptions;

public class AppListRVAdapter extends RecyclerView.Adapter {
    private Context context;
    private AppManager appRemover;
    private List<TVAppsInfo> appList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder created by this adapter extends AppListItemViewHolder, which is what makes
        // this cast hold.
        bindViewHolder((AppListItemViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    /**
     * The common base, so that binding can branch with instanceof.
     */
    public class AppListItemViewHolder extends RecyclerView.ViewHolder {

        public AppListItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PlusItemViewHolder extends AppListItemViewHolder {

        public PlusItemViewHolder(View itemView) {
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

    @Override
    public int getItemCount() {
        if (appList != null) {
            // With 3 apps there are 4 cells (three apps and the plus cell). With 8 or more apps
            // there are exactly 8 cells and no plus cell, so any apps past the eighth are not
            // shown.
            return appList.size() < 8 ? (appList.size() + 1) : 8;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (appList != null) {
            // The plus type is given only to position appList.size(), and only when fewer than 8
            // apps exist. -1 goes with a count of 0, so it is never requested.
            viewType = (appList.size() < 8 && position == appList.size()) ? 2 : 1;
        } else {
            viewType = -1;
        }
        return viewType;
    }


    @NonNull
    public AppListItemViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AppListItemViewHolder viewHolder = null;
        if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.applist_view_item, viewGroup, false);
            viewHolder = new AppItemViewHolder(view);
        } else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.applist_view_plus_item, viewGroup, false);
            viewHolder = new PlusItemViewHolder(view);
        }
        return viewHolder;
    }


    public void bindViewHolder(@NonNull AppListItemViewHolder viewHolder, int i) {
        if (viewHolder instanceof AppItemViewHolder) {
            final AppItemViewHolder holder = ((AppItemViewHolder) viewHolder);
            // App-type positions are always below appList.size(), so this get stays in range.
            final TVAppsInfo app = appList.get(i);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(app);
                }
            });
            // Icons are loaded through the Universal Image Loader singleton using the apk image
            // options.
            ImageLoader.getInstance().displayImage(app.getIconPath(), holder.iconView, ImageOptions.apkImageOptions);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so it is not handled any further.
                    return true;
                }
            });
        } else if (viewHolder instanceof PlusItemViewHolder) {
        }
    }

    private void openApp(TVAppsInfo app) {
        // Besides reporting the event, this calls openApp and then shows a tip dialog.
        BiReports.reportAppOperation("app_open_tv", app.getAppItem().packageName);
        appRemover.openApp(app.getAppItem());
        // The dialog has a single button, which only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.open_app_tip));
        builder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
