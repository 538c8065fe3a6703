/*
 * Turns clicks on list entries into actions. A type 1 entry without parts is sent straight to an
 * external player and, on success, saved to history. A type 1 entry with parts opens the video
 * detail page, and a type 2 entry opens its url in the web view activity. Detail and media clicks
 * open their pages directly. The context passed in starts every activity and is used for player
 * lookup and history saving.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ralsadex.tcast.WebViewActivity;
import com.ralsadex.tcast.localmedia.LocalMediaActivity;
import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.snapshot.view.ShotPicActivity;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;

public class ItemActionHandler {
    private boolean firstFlag;
    private boolean secondFlag;

    private Context context;

    public ItemActionHandler( boolean firstFlag, boolean secondFlag ,Context context) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.context = context;
    }

    /**
     * viewIndex must be a valid index into group's video list, or get throws.
     */
    public void handleItemClick(VideoListItem group, int viewIndex) {
        ImageItem item = group.getVideos().get(viewIndex);

        // Type 1 leads to playback or the detail page, type 2 to the web view; any other type does
        // nothing.
        if (item.getType() == 1) {
            // Without parts, the video goes out as a one-entry episode with index "1"; with parts,
            // the detail page is opened instead.
            if (!item.getHasPart()) {
                CountItem countItem = new CountItem();
                countItem.setIndex("1");
                countItem.setName(item.getTitle());
                countItem.setLink(item.getLink());
                boolean isMarked = false;
                // A non-empty source id picks the player matching that type; a null or empty id
                // falls back to the player returned by loadPlayerInfo.
                if (item.getSourceId() != null && !item.getSourceId().equals("")) {
                    PlayerSource markedApp = PlayerConfigUtil.
                            findPlayerByType(context,item.getSourceId());
                    isMarked = PlayerShareUtil.shareToPlayer(countItem, context, markedApp);
                } else {
                    PlayerSource infoDetail = PlayerShareUtil.loadPlayerInfo(context);
                    isMarked = PlayerShareUtil.shareToPlayer(countItem, context, infoDetail);
                }
                // History is written only when the share reports success. Since this branch runs
                // only for entries without parts, hasPart is always stored as "0" here.
                if (isMarked) {
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.setFrom(item.getSourceId());
                    // Type starts empty and is overwritten with the vid when one exists, so a
                    // non-null vid ends up in both the vid and type fields.
                    historyItem.setType("");
                    historyItem.setPic(item.getPictureUrl());
                    historyItem.setVid(item.getVid());
                    historyItem.setItemname(item.getTitle());
                    historyItem.setPosition(item.getChannelId());
                    historyItem.setIndex("1");
                    historyItem.setHasPart(item.getHasPart() ? "1" : "0");
                    historyItem.setLink(item.getLink());
                    historyItem.setPublishTime(item.getPublishTime());

                    if (item.getVid() != null) {
                        historyItem.setType(item.getVid());
                    }
                    PlayerShareUtil.saveHistory(historyItem, context.getApplicationContext());
                }
            } else {
                // Copies the entry's fields into a recommendation bean, the form the detail page
                // is started with.
                RecommendedItem bean = new RecommendedItem();
                bean.setVid(item.getVid());
                bean.setPictureUrl(item.getPictureUrl());
                bean.setLink(item.getLink());
                bean.setTitle(item.getTitle());
                bean.setSourceId(item.getSourceId());
                bean.setHasPart(item.getHasPart());
                bean.setChannelId(item.getChannelId());
                VideoDetailActivity.start(context, bean);
            }
        } else if (item.getType() == 2) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            // The web view activity receives the target under the extra key "url".
            intent.putExtra("url", item.getUrl());
            context.startActivity(intent);
        }
    }


    /**
     * Opens the detail page for the recommendation wrapped in the typed item.
     */
    public void openVideoDetail(TypedItem item) {
        RecommendedItem bean = item.getItem();
        VideoDetailActivity.start(context, bean);

    }

    public void openMediaPage(ShareOption item) {
        // Code 1667 opens the snapshot picture activity; every other code is passed to the local
        // media page as its start argument.
        if (item.getCode() == 1667) {
            Intent intent = new Intent(context, ShotPicActivity.class);
            context.startActivity(intent);
        } else {
            LocalMediaActivity.start(context, item.getCode());
        }
    }

}
