/*
 * Pager adapter that shows one full-bleed image per URL in the array. It reuses ImageViews that
 * RecyclingPagerAdapter hands back as convertView. ImageLoader fetches each image into its view
 * asynchronously. The page count is the array length, and the array is stored by reference.
 */
package com.ralsadex.tcast.appinstall;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.tcast.view.RecyclingPagerAdapter;

import unnamed.LogUtil;

public class ImageViewPagerAdapter extends RecyclingPagerAdapter {

    private static final String TAG = LogUtil.tag(ImageViewPagerAdapter.class);

    private String[] urls;

    private Context context;

    public ImageViewPagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = null;
        // A new ImageView is built only when there is no recycled view. FIT_XY stretches the image
        // to fill the whole page.
        if (null == convertView) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewPager.LayoutParams());
        } else {
            view = (ImageView) convertView;
        }
        // The tag is reset on every call, so a recycled view always carries its current page
        // position.
        view.setTag(position);
        ImageLoader.getInstance().displayImage(urls[position], view);

        return view;
    }

    @Override
    public int getCount() {
        // A null array would fail here, so the caller must pass one, even if empty.
        return urls.length;
    }
}
