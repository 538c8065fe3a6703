/*
 * Pages through a list of DocInfo pictures, each page a zoomable, flingable photo view loaded from
 * the item's file path. Scale, tap and fling gestures are relayed to one PhotoListener, tagged
 * with the page position. The pager reports the page in view through setPrimaryItem, and
 * animateTo, panBy and animateScale act on that page's photo view. They can be called only after
 * the pager has set a primary item.
 */
package com.ralsadex.tcast.localmedia;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.common.view.photoview.TCLPhotoView;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.LogUtil;
import unnamed.ImageCallback;
import unnamed.DocInfo;
import unnamed.PhotoInfo;

public class PicturePagerAdapter extends PagerAdapter {
    private static final String TAG = LogUtil.tag(PicturePagerAdapter.class);
    private LayoutInflater inflater;
    private List<DocInfo> items;
    private View primaryView;
    private PhotoListener listener;

    public PicturePagerAdapter(Context context, List<DocInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtil.info(TAG, "instantiateItem");
        // Pages are not recycled: each call inflates a new view and tags it with its own holder,
        // which the pan and scale methods read back from the primary view.
        View view = inflater.inflate(R.layout.layout_picture_item, null);
        PhotoHolder photoHolder = (PhotoHolder) view.getTag();
        if (photoHolder == null) {
            // create view holder
            photoHolder = new PhotoHolder(view);
            view.setTag(photoHolder);
        }
        ImageLoader.getInstance().displayImage("file://" + items.get(position).getFilePath(), photoHolder.photoView);
        photoHolder.photoView.setImageCallback(new ImageCallback() {
            @Override
            public void onScale(float scale, float focusX, float focusY) {
                if (listener != null) {
                    listener.onPhotoScale(position, scale, focusX, focusY);
                }
            }

            @Override
            public void onTap(float x, float y) {
                if (listener != null) {
                    listener.onPhotoTap(position, x, y);
                }
            }

            @Override
            public void onFling(float swipe, float velocity, float dirLeft, boolean scrollHorizontal) {
                if (listener != null) {
                    listener.onPhotoFling(position, swipe, dirLeft, velocity, scrollHorizontal);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its root view, which instantiateItem returns as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the page currently in view. It stays null until the pager first calls this.
        primaryView = (View) object;
    }


    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public void animateTo(int offset, boolean animated, final Runnable endRunnable) {
        PhotoHolder holder = (PhotoHolder) primaryView.getTag();
        if (holder != null) {
            PhotoInfo info = holder.photoView.getInfo();
            // Resets the scale to 1 while moving to the given offset.
            info.offset = offset;
            info.scale = 1;
            holder.photoView.animateTo(info, animated, endRunnable);
        }
    }

    public void panBy(int dx, int dy, boolean animated, final Runnable endRunnable) {
        PhotoHolder holder = (PhotoHolder) primaryView.getTag();
        if (holder != null) {
            // Pans only on an axis with non-zero movement where the view can still scroll against
            // that direction. For example, dx = 30 needs canScrollHorizontally(-30).
            if (Math.abs(dx) > 0 && holder.photoView.canScrollHorizontally(-dx)||
                    Math.abs(dy)>0&&holder.photoView.canScrollVertically(-dy)) {
                holder.photoView.panBy(dx, dy);
            }
        }
    }

    public void animateScale(float scale, float focusX, float focusY, boolean animated, final Runnable endRunnable) {
        PhotoHolder holder = (PhotoHolder) primaryView.getTag();
        if (holder != null) {
            PhotoInfo ti = holder.photoView.getInfo();
            // Changes only the scale and keeps the current offset, then animates to the result.
            ti.scale = scale;
            holder.photoView.animateTo(ti, animated, endRunnable);
        }
    }

    static class PhotoHolder {
        TCLPhotoView photoView;

        PhotoHolder(View view) {
            photoView = (TCLPhotoView) view.findViewById(R.id.tpv);
            photoView.enableZoom();
            photoView.enableFling();
        }
    }


    interface PhotoListener {
        void onPhotoTap(int position, float x, float y);

        void onPhotoScale(int position, float scale, float x, float y);

        /**
         * The parameter names differ from what instantiateItem passes in. x gets the swipe, y gets
         * dirLeft, dx gets velocity, and slow gets scrollHorizontal.
         */
        void onPhotoFling(int position, float x, float y, float dx, boolean slow);
    }
}
