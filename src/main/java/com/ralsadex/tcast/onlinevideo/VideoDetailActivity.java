/*
 * Shows one catalogue video passed in as a RecommendedItem and lets the user send its episodes to
 * a TV player. onCreate draws what the item already carries: title, poster, favourite state and,
 * for a video without parts, its own link as episode 1. It then asks ApiClient for the detail, and
 * showDetail fills in the text, the server's episodes for a video with parts, and a horizontal
 * list of related videos. Episode taps arrive in onDeviceAction, which picks a player, shares the
 * episode and records it in the history; favourites are kept in a local table through
 * OnlineVideoDbUtil.
 */
package com.ralsadex.tcast.onlinevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.onlinevideo.presentation.adatpers.SimpleCountAdapter;
import com.ralsadex.tcast.onlinevideo.presentation.adatpers.SimpleReferenceAdapter;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountItem;
import unnamed.DetailResponse;
import unnamed.HistoryItem;
import unnamed.ImageOptions;
import unnamed.ItemActionListener;
import unnamed.OnlineVideoDbUtil;
import unnamed.PlayerConfigUtil;
import unnamed.PlayerShareUtil;
import unnamed.RecommendedItem;
import unnamed.ApiClient;

/**
 * A video's page: poster and facts from the catalogue server, play on the TV (a single video plays
 * its link as episode 1, a video with parts one episode per button), favourite toggle, related
 * videos.
 */
public class VideoDetailActivity extends BaseActivity implements ItemActionListener {
    /**
     * Table name shared with HomeFavoriteActivity, which lists the same table; the two strings
     * must stay equal.
     */
    private static final String FAVORITES = "FavoriteTableName";
    private RecommendedItem video;
    private Button favoriteButton;

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    public static void start(Context context, RecommendedItem item) {
        Intent intent = new Intent(context, VideoDetailActivity.class).putExtra("video", item);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Expects the Serializable item that start puts under "video"; every later step reads this
        // field.
        video = (RecommendedItem) getIntent().getSerializableExtra("video");
        TitleItem titleItem = (TitleItem) findViewById(R.id.detail_title);
        titleItem.setTitle(video.getTitle());
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().displayImage(video.getPictureUrl(),
                (ImageView) findViewById(R.id.detail_poster), ImageOptions.onlineImageOptions);
        favoriteButton = (Button) findViewById(R.id.detail_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the video's vid: an existing row is deleted, otherwise a new row is
                // inserted with episode index "1". showFavorite then rereads the table to set the
                // label.
                if (OnlineVideoDbUtil.isVideoExist(VideoDetailActivity.this, FAVORITES, video.getVid())) {
                    OnlineVideoDbUtil.deleteVideo(VideoDetailActivity.this, FAVORITES, video.getVid());
                } else {
                    OnlineVideoDbUtil.insertVideo(VideoDetailActivity.this, FAVORITES, toHistory("1"));
                }
                showFavorite();
            }
        });
        showFavorite();
        // A single video needs no server call for its episode list: its own link becomes episode 1
        // at once, and showDetail does not replace it later.
        if (!video.isHasPart()) {
            CountItem single = new CountItem();
            single.setIndex("1");
            single.setName(video.getTitle());
            single.setLink(video.getLink());
            showEpisodes(new CountItem[]{single});
        }
        // The request is keyed by vid and source id. On failure the info text shows the no-media
        // string, and any single-video episode already shown stays.
        ApiClient.getInstance(this).fetchVideoDetail(video.getVid(), video.getSourceId(),
                new ApiClient.ItemCallback<DetailResponse>() {
                    @Override
                    public void onError() {
                        ((TextView) findViewById(R.id.detail_info)).setText(R.string.no_media);
                    }

                    @Override
                    public void onSuccess(DetailResponse response) {
                        showDetail(response.getData());
                    }
                });
    }

    private void showDetail(DetailResponse.ResponseData data) {
        // Null data leaves the page as onCreate drew it.
        if (data == null) {
            return;
        }
        DetailResponse.ResponseData.VideoDetail detail = data.getDetail();
        if (detail != null) {
            ((TextView) findViewById(R.id.detail_info)).setText(detail.getYear() + " · " + detail.getRegion()
                    + " · " + detail.getCate() + "\n" + detail.getDirector() + " / " + detail.getStarring()
                    + "\n\n" + detail.getDesc());
        }
        List<CountItem> episodes = data.getEpisodes();
        // Server episodes are used only for a video with parts; a null list leaves the episode row
        // empty.
        if (video.isHasPart() && episodes != null) {
            showEpisodes(episodes.toArray(new CountItem[0]));
        }
        // A null recommendation list becomes an empty one, so the adapter always gets a list.
        List<RecommendedItem> related = data.getRecommended() == null ? new ArrayList<RecommendedItem>() : data.getRecommended();
        RecyclerView relatedList = (RecyclerView) findViewById(R.id.detail_related);
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedList.setAdapter(new SimpleReferenceAdapter(this, related, this));
    }

    private void showEpisodes(CountItem[] episodes) {
        RecyclerView list = (RecyclerView) findViewById(R.id.detail_episodes);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each call replaces the adapter, which gets this activity as its listener, so episode
        // taps come back to onDeviceAction.
        list.setAdapter(new SimpleCountAdapter(this, episodes, video.getVid(), this));
    }

    private void showFavorite() {
        favoriteButton.setText(OnlineVideoDbUtil.isVideoExist(this, FAVORITES, video.getVid())
                ? R.string.remove_favorite : R.string.add_favorite);
    }

    /**
     * Builds the row stored in the favourite table and in the history. hasPart is written as "1"
     * or "0", which HomeHistoryActivity tests to choose between playing again and opening this
     * page. A null vid is stored as an empty type.
     */
    private HistoryItem toHistory(String index) {
        HistoryItem history = new HistoryItem();
        history.setFrom(video.getSourceId());
        history.setType(video.getVid() == null ? "" : video.getVid());
        history.setPic(video.getPictureUrl());
        history.setVid(video.getVid());
        history.setItemname(video.getTitle());
        history.setPosition(video.getChannelId());
        history.setIndex(index);
        history.setHasPart(video.isHasPart() ? "1" : "0");
        history.setLink(video.getLink());
        return history;
    }

    @Override
    public void onItemClick(View view, RecommendedItem item) {
        // A related video opens a new detail page above this one.
        start(this, item);
    }

    @Override
    public void onItemLongClick(View view, RecommendedItem item) {
    }

    /** An episode button: play it on the TV, then note it in the history. */
    @Override
    public void onDeviceAction(int operation, CountItem countItem, String deviceId) {
        // With no source id, the player saved by PlayerShareUtil is used; otherwise the player
        // whose type matches the source id is looked up. The operation and deviceId arguments are
        // not read.
        String source = video.getSourceId();
        boolean sent = PlayerShareUtil.shareToPlayer(countItem, this, source == null || source.isEmpty()
                ? PlayerShareUtil.loadPlayerInfo(this) : PlayerConfigUtil.findPlayerByType(this, source));
        // History is written only when the share reports success, and it records the tapped
        // episode's index.
        if (sent) {
            PlayerShareUtil.saveHistory(toHistory(countItem.getIndex()), getApplicationContext());
        }
    }

    @Override
    public void onDeviceEvent(CountItem countItem, int event, String deviceId) {
    }
}
