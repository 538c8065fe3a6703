/*
 * Shows a list of picture URLs in a ViewPager, one rounded image per page, with a
 * LongStripIndicator kept on the selected page. setImages installs a fresh adapter and restarts a
 * self-reposting Runnable that moves one page forward every 4000 ms and wraps to the first. Clicks
 * are reported through OnBannerClickListener, and page selections through an optional ViewPager
 * listener.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.FixedDurationScroller;
import unnamed.ImageOptions;

/**
 * The home page's picture banner: a pager of rounded pictures with a strip indicator, turning every
 * 4 s. Click positions are 1-based.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final LongStripIndicator indicator;
    private final List<String> urls = new ArrayList<>();
    private OnBannerClickListener onBannerClickListener;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Wraps with modulo: with 3 pictures it goes 0, 1, 2, 0. With 0 or 1 picture it does not move
     * but still reposts itself.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            postDelayed(this, 4000);
        }
    };

    public interface OnBannerClickListener {
        void onBannerClick(View view, int position);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LongStripIndicator(context);
        // The indicator is 24 px high, at the bottom centre, drawn over the pager.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, 24, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        try {
            // Replaces ViewPager's private scroller by reflection so page turns use
            // FixedDurationScroller; if the field cannot be set, the exception is swallowed.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new FixedDurationScroller(context, new DecelerateInterpolator()));
        } catch (Exception ignored) {
            // the default scroller stays
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only onPageSelected is forwarded to the outside listener; scroll and state
                // events are not.
                indicator.setSelected(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
    }

    /** Styles of the original banner (indicator kinds); this one always shows the strip. */
    public void setBannerStyle(int style) {
    }

    public void setIndicatorGravity(int gravity) {
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    public void setImages(List<String> images) {
        urls.clear();
        // The URLs are copied into this view's own list, so later changes to the caller's list do
        // not reach the pager.
        urls.addAll(images);
        indicator.setPointCount(urls.size());
        // Each call installs a new adapter, which rebuilds the pages from the new URLs.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the image itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                RoundImageView image = new RoundImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(urls.get(position), image, ImageOptions.horizontalImageOptions);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerClickListener != null) {
                            // Turns the 0-based page index into the reported number, so the second
                            // picture reports 2.
                            onBannerClickListener.onBannerClick(v, position + 1);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The old turner is removed first, so repeated setImages calls never leave two turners
        // running at twice the rate.
        removeCallbacks(turner);
        postDelayed(turner, 4000);
    }
}
