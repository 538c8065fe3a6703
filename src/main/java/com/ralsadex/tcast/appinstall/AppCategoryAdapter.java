/*
 * RecyclerView adapter that shows app categories as rows with a name and a poster image loaded
 * through Universal Image Loader. Tapping a row passes the category bound to it to the
 * OnCategoryClickListener. onCreateViewHolder and onBindViewHolder only delegate to the public
 * createHolder and bindHolder, so those can also be called directly.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppCategoryBean;
import unnamed.ImageOptions;

public class AppCategoryAdapter extends RecyclerView.Adapter<AppCategoryAdapter.ViewHolder> {

    private OnCategoryClickListener listener;
    /**
     * The list is stored by reference and read live by getItemCount and bindHolder, so changes to
     * it must be followed by a notify call on the adapter.
     */
    private List<AppCategoryBean> categories;

    public AppCategoryAdapter(List<AppCategoryBean> categories, OnCategoryClickListener listener) {
        this.categories = categories;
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
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_appcategory_item,
                parent, false);
        return new ViewHolder(root);
    }

    public void bindHolder(final ViewHolder holder, int position) {
        // The category is stored on the holder, so the click listener reports whatever is bound to
        // this recycled row now, not what it held when the listener was first set.
        holder.category = categories.get(position);
        holder.titleView.setText(holder.category.getName());
        // categoryImageOptions controls how the poster is loaded and shown in the row icon.
        ImageLoader.getInstance().displayImage(holder.category.getPoster(), holder.iconView, ImageOptions.categoryImageOptions);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks on rows are ignored.
                if (listener != null) {
                    listener.onCategoryClick(holder.category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public AppCategoryBean category;

        public final View root;
        public final TextView titleView;
        public final ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // Both view ids come from the common module's R and must exist in
            // fragment_appcategory_item.
            titleView = (TextView) root.findViewById(com.ralsadex.common.R.id.title);
            iconView = (ImageView) root.findViewById(com.ralsadex.common.R.id.icon);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(AppCategoryBean category);
    }
}
