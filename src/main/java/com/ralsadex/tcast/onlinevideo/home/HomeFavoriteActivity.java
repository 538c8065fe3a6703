package com.ralsadex.tcast.onlinevideo.home;

import com.ralsadex.tvremote.R;

/**
 * The videos marked as favourites on their detail page, listed like the history.
 */
public class HomeFavoriteActivity extends HomeHistoryActivity {
    @Override
    protected String tableName() {
        // Must equal FAVORITES in VideoDetailActivity, where favourites are written.
        return "FavoriteTableName";
    }

    @Override
    protected int titleRes() {
        return R.string.favorites;
    }
}
