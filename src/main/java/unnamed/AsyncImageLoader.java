/*
 * Loads list thumbnails off the main thread and keeps them in a memory-bounded cache keyed by list
 * position. The scroll listener drives everything. It records the visible window and loads that
 * window the first time rows appear and again whenever scrolling stops. While scrolling it cancels
 * pending loads and drops cached bitmaps that leave the window. Each task decodes by source type
 * in the background and caches the result, then on the main thread finds the row's ImageView by a
 * tag equal to its position. loadInto only serves the cache or a placeholder and never starts a
 * load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缩略图加载器
 */
public class AsyncImageLoader {

    /**
     * loadBitmap reads path for types 1 and 2 and id for type 3; any other type yields no bitmap.
     */
    static class ImageSource {
        int type;
        long id;
        String path;
    }

    /**
     * Cleared after the first onScroll that reports visible rows, so the first window loads
     * without waiting for a scroll to end.
     */
    private boolean autoLoad = true;    //自动加载
    private int firstVisible;           //第一个可见项
    private int visibleCount;           //可见项个数

    private List<ImageSource> items;            //资源列表
    private LruCache<Integer, Bitmap> cache;    //Bitmap缓存
    /**
     * A task is added when started and removed in showBitmap; cancelTasks walks this set.
     */
    private Set<LoadBitmapTask> pendingTasks;   //异步任务列表
    private AbsListView listView;                //列表对象

    /** 滚动监听器 */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            firstVisible = firstVisibleItem;
            visibleCount = visibleItemCount;
            // Example: the first callback with firstVisibleItem 0 and visibleItemCount 8 loads
            // positions 0 to 7; later loads come from the idle state.
            if (autoLoad && visibleCount > 0) {
                loadRange(firstVisible, visibleCount);
                autoLoad = false;
            }
            // Both ranges are end-exclusive, so with first 10, count 5 and total 40, entries 0–9
            // and 15–39 are evicted and recycled, leaving only 10–14 cached.
            recycleRange(0, firstVisibleItem);
            recycleRange(firstVisibleItem + visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                loadRange(firstVisible, visibleCount);
            } else {
                // cancel(false) lets a task already decoding finish its background work, but
                // onPostExecute is not called for it.
                cancelTasks();
            }
        }
    }

    /** 异步加载位图任务 */
    class LoadBitmapTask extends AsyncTask<Integer, Void, Bitmap> {
        int position;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Runs on the background thread; position is set here so that showBitmap, on the main
         * thread, knows which row to update.
         */
        protected Bitmap loadBitmap(Integer... params) {
            position = params[0];     //位置
            Bitmap bitmap = null;
            ImageSource source = items.get(position);
            if (source != null) {
                if (source.type == 1) {
                    bitmap = ImageUtils.decodeFileScaled(source.path, 120, 120);
                } else if (source.type == 2) {
                    bitmap = ImageUtils.extractVideoThumbnail(source.path, 120, 120);
                } else if (source.type == 3) {
                    bitmap = ImageUtils.getAlbumArt(source.id);
                }
                if (bitmap != null) {
                    // The bitmap is cached before the main thread sees it, so loadInto can serve
                    // it later even if the row was off screen.
                    cacheBitmap(params[0], bitmap);
                }
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // findViewWithTag compares with equals, so the row's tag must be an Integer equal to
            // this position; a row now tagged for another position is not found and is left
            // unchanged.
            ImageView imageView = (ImageView) listView.findViewWithTag(position);
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            pendingTasks.remove(this);
        }
    }

    /**
     * Construtor
     *
     * @param list 列表对象
     */
    public AsyncImageLoader(AbsListView list, List<ImageSource> lists) {
        listView = list;
        listView.setOnScrollListener(new ScrollListener());
        this.items = lists;
        // The cache gets an eighth of the heap limit: with 256 MB that is 32 MB, about 580 bitmaps
        // of 120×120 at four bytes per pixel (57,600 bytes each).
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;
        this.pendingTasks = new HashSet<LoadBitmapTask>();
        cache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return sizeOfEntry(key, value);
            }

            protected int sizeOfEntry(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the cached bitmap if there is one, otherwise the placeholder when defaultResId is
     * positive; with neither, the view keeps what it showed.
     */
    public void loadInto(int position, ImageView view, int defaultResId) {
        Bitmap bitmap = getCachedBitmap(position);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (defaultResId > 0) {
            view.setImageResource(defaultResId);
        }
    }

    /** 根据键获取位图 */
    private Bitmap getCachedBitmap(int key) {
        return cache.get(key);
    }

    /** 缓存位图 */
    private void cacheBitmap(int key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key, so a second task for the same position does not
        // replace it.
        if (getCachedBitmap(key) == null) {
            cache.put(key, bitmap);
        }
    }

    /** 异步加载某个范围内的图片 */
    private void loadRange(int first, int count) {
        try {
            // Positions already cached are skipped, so an idle event over a loaded window starts
            // no tasks.
            for (int i = first; i < first + count; i++) {
                if (getCachedBitmap(i) == null) {  //图片不在缓存中
                    LoadBitmapTask task = new LoadBitmapTask();
                    pendingTasks.add(task);
                    task.execute(Integer.valueOf(i));
                }
            }
        } catch (Exception e) {
            // An exception while starting a task ends the loop, so the remaining positions wait
            // for the next idle event.
            e.printStackTrace();
        }
    }

    /** 取消任务 */
    private void cancelTasks() {
        if (pendingTasks != null) {
            for (LoadBitmapTask task : pendingTasks) {
                task.cancel(false);
            }
        }
    }

    /** 回收缓存中已有的不可见项 */
    private void recycleRange(int first, int last) {
        for (int i = first; i < last; i++) {
            Bitmap bitmap = cache.get(i);
            if (bitmap != null) {
                cache.remove(i);
                bitmap.recycle();
            }
        }
    }
}
