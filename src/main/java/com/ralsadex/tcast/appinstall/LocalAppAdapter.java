/*
 * RecyclerView adapter for local APK files. Each row shows the file name, the icon drawable and an
 * AppStatusView with the "install on TV" text and the APK's status and progress. Only taps on the
 * status view reach OnAppClickListener; the row itself sets no click handler. The holder keeps the
 * bound LocalApkInfo, so a tap reports the item shown now.
 */
package com.ralsadex.tcast.appinstall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.view.AppStatusView;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.LocalApkInfo;

public class LocalAppAdapter extends RecyclerView.Adapter<LocalAppAdapter.ViewHolder> {


    private OnAppClickListener listener;
    /**
     * Stored by reference and read live by getItemCount and bindHolder, so changes need a notify
     * call on the adapter.
     */
    private List<LocalApkInfo> apps;

    public LocalAppAdapter(List<LocalApkInfo> apps, OnAppClickListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item,
                parent, false);
        return new ViewHolder(root);
    }

    public void bindHolder(final ViewHolder holder, int position) {
        holder.app = apps.get(position);
        holder.titleView.setText(holder.app.getFileName());
        holder.iconView.setImageDrawable(holder.app.getIconDrawable());

        // The label, status and progress are set again on every bind, so a recycled row never
        // keeps the previous APK's state.
        holder.statusView.setText(R.string.app_manager_install_on_tv);
        holder.statusView.setAppStatus(holder.app.getStatus());
        holder.statusView.setProgress(holder.app.getProgress());
        // The listener sits on the status view rather than on root, so only that control starts an
        // action.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps on the status view are ignored.
                if (listener != null) {
                    listener.onAppClick(holder.app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final View root;
        final ImageView iconView;
        final TextView titleView;
        final AppStatusView statusView;
        /**
         * Reassigned on every bind and read by the click listener when it fires.
         */
        LocalApkInfo app;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            iconView = (ImageView) root.findViewById(R.id.iv_app_item_icon);
            titleView = (TextView) root.findViewById(R.id.tv_app_item_title);
            statusView = (AppStatusView) root.findViewById(R.id.asv_app_item);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(LocalApkInfo app);
    }
}
