/*
 * Binds a list of AppStatusItem entries into app_list_item rows, each showing the app's title,
 * icon, install status and progress, and forwards taps to an AppItemListener. The adapter keeps a
 * reference to the caller's list and reads it on every bind and count, so edits to that list
 * appear only after the caller notifies the adapter. A tap on the status view goes through the
 * AppManager singleton first. When not connected, a dialog offers to open ConnectActivity. When
 * connected but not ready, a dialog says the function is unsupported. Only otherwise is the
 * listener called. A tap on the rest of the row calls the listener with no such check.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.AppStatusView;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppListItem;
import unnamed.AppManager;
import unnamed.AppStatusItem;
import unnamed.ImageOptions;

public class NowAppRecyclerViewAdapter extends RecyclerView.Adapter<NowAppRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference and not copied, so the caller owns the list; getItemCount and bindItem
     * read it live.
     */
    private final List<AppStatusItem> items;
    /**
     * May be null; every click handler checks it and does nothing when it is absent.
     */
    private final AppItemListener listener;
    private AppManager appManager;
    /**
     * Used to build the AlertDialogs and to launch ConnectActivity, so it must be a context that
     * can host a dialog, such as an Activity.
     */
    private Context context;

    public NowAppRecyclerViewAdapter(Context context, List<AppStatusItem> items, AppItemListener listener) {
        this.items = items;
        this.listener = listener;
        appManager = AppManager.getInstance();
        this.context = context;
    }

    @Override
    public NowAppRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the returned item view to the
     * parent itself; passing the parent still lets the row's layout params resolve against it.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NowAppRecyclerViewAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Runs for fresh and recycled holders alike. The item is stored on the holder so the click
     * handlers, created anew on each bind, read the item at tap time. Replacing both listeners on
     * every bind stops a handler from a row's earlier position from firing for the new item.
     */
    public void bindItem(final ViewHolder holder, int position) {
        holder.item = items.get(position);
        final AppListItem appItemBean = holder.item.getAppItemBean();

        if (holder.item != null) {
            holder.titleView.setText(appItemBean.getTitle());
            ImageLoader.getInstance().displayImage(appItemBean.getIconUrl(), holder.iconView, ImageOptions.defaultImageOptions);
        }

        // Status and progress are set on every bind so a recycled row never keeps the previous
        // item's state.
        holder.statusView.setAppStatus(holder.item.getStatus());
        holder.statusView.setProgress(holder.item.getProgress());

        // A tap on the status view is routed to onItemClick, and only after the connection and
        // readiness checks pass.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (appManager.isConnected()) { //检查是否在线
                        if (appManager.isReady()) { //检查是否适配
                            listener.onItemClick(holder.item);
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.unsupportfunction)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.connect_tip)
                                .setMessage(R.string.string_connect_tips_message)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.string_goto_connect, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ConnectActivity.launch(context);
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        // A tap elsewhere on the row is routed to onStatusClick, with no connection check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick(holder.item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AppItemListener {
        void onItemClick(AppStatusItem item);

        void onStatusClick(AppStatusItem item);
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding avoids repeated
     * findViewById calls; item is the mutable slot that bindItem refills on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final View itemView;
        final ImageView iconView;
        final TextView titleView;
        final AppStatusView statusView;
        AppStatusItem item;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_item_title);
            statusView = (AppStatusView) itemView.findViewById(R.id.asv_app_item);
        }
    }
}
