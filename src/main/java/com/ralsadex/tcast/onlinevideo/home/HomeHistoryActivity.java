/*
 * Lists rows from a local video table, by default the history; subclasses choose another table and
 * title through tableName and titleRes. load rebuilds one flat list in which each date string from
 * OnlineVideoDbUtil is followed by that date's HistoryItem rows, and the adapter tells headers
 * from items by type. A tap either shares a single video to the saved player again or opens
 * VideoDetailActivity rebuilt from the stored fields. The delete control removes the row by vid
 * and reloads.
 */
package com.ralsadex.tcast.onlinevideo.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountItem;
import unnamed.HistoryItem;
import unnamed.ImageOptions;
import unnamed.OnlineVideoDbUtil;
import unnamed.PlayerShareUtil;
import unnamed.RecommendedItem;

/**
 * The videos played on the TV, grouped by day, newest first. Swipe a row left to delete it; a tap
 * plays a single video again on the TV, or opens the detail of one with parts.
 */
public class HomeHistoryActivity extends BaseActivity {
    /**
     * A mixed list: String entries are day headers and HistoryItem entries are videos; getView
     * tells them apart by type.
     */
    private final List<Object> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private View emptyView;

    protected String tableName() {
        return "HistoryTableName";
    }

    protected int titleRes() {
        return R.string.history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_history);
        TitleItem titleItem = (TitleItem) findViewById(R.id.history_title);
        titleItem.setTitle(getString(titleRes()));
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.history_empty);
        ((MyListView) findViewById(R.id.history_list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up rows added or removed on other screens, such as a
        // favourite toggled on a detail page.
        load();
    }

    private void load() {
        // Cleared first so a reload never duplicates rows; when no date comes back the list stays
        // empty and the empty view shows.
        rows.clear();
        for (String date : OnlineVideoDbUtil.queryAllReceivedDates(this, tableName())) {
            rows.add(date);
            rows.addAll(OnlineVideoDbUtil.queryVideosByDatetime(this, tableName(), date));
        }
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void open(HistoryItem item) {
        // Only "0" plays directly; any other value, null included, opens the detail page. There
        // setHasPart gets true only for "1", so a null value opens a page that plays its link as
        // episode 1.
        if ("0".equals(item.getHasPart())) {
            CountItem content = new CountItem();
            content.setIndex("1");
            content.setName(item.getItemname());
            content.setLink(item.getLink());
            if (PlayerShareUtil.shareToPlayer(content, this, PlayerShareUtil.loadPlayerInfo(this))) {
                // The same stored item is saved again after a successful share.
                PlayerShareUtil.saveHistory(item, getApplicationContext());
            }
        } else {
            RecommendedItem video = new RecommendedItem();
            video.setVid(item.getVid());
            video.setPictureUrl(item.getPic());
            video.setLink(item.getLink());
            video.setTitle(item.getItemname());
            video.setSourceId(item.getFrom());
            video.setHasPart("1".equals(item.getHasPart()));
            video.setChannelId(item.getPosition());
            VideoDetailActivity.start(this, video);
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                String date = (String) row;
                TextView header = new TextView(HomeHistoryActivity.this);
                header.setPadding(24, 16, 24, 8);
                // An 8-character value is split 4-2-2, so "12345678" shows as "1234-56-78"; any
                // other length is shown as stored.
                header.setText(date.length() == 8
                        ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date);
                return header;
            }
            final HistoryItem item = (HistoryItem) row;
            View view = getLayoutInflater().inflate(R.layout.item_video_history, parent, false);
            ((TextView) view.findViewById(R.id.history_item_name)).setText(item.getItemname());
            ImageLoader.getInstance().displayImage(item.getPic(),
                    (ImageView) view.findViewById(R.id.history_item_pic), ImageOptions.onlineImageOptions);
            LinearLayout content = (LinearLayout) view.findViewById(R.id.history_item_content);
            // The clickable content part is given the full screen width in pixels, whatever the
            // layout sets.
            content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
            view.findViewById(R.id.history_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked deleted and removed from the table by vid; load then
                    // rebuilds the list and refreshes the empty view.
                    item.setDelete(true);
                    OnlineVideoDbUtil.deleteVideo(HomeHistoryActivity.this, tableName(), item.getVid());
                    load();
                }
            });
            return view;
        }
    }
}
