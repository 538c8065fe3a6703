/*
 * Drives the app through its online video screens from start to finish: home paging, channel
 * filters, search, the detail page, playing on the TV, favourites and history. Each test starts
 * either with startToMain or with connected. The last test shows that startToMain leaves no TV to
 * play on. The tests then click views by id or by quoted visible text and wait on screen text, the
 * top activity or the database. The lines the TV gets are checked by their start through
 * tvReceived and tvCount. Favourite and history rows are read back with
 * OnlineVideoDbUtil.isVideoExist by table name and video id.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ralsadex.tcast.onlinevideo.VideoDetailActivity;
import com.ralsadex.tcast.onlinevideo.home.HomeHistoryActivity;
import com.ralsadex.tcast.onlinevideo.search.SearchActivity;
import com.ralsadex.tcast.onlinevideo.stream.CategoryActivity;
import com.ralsadex.tvremote.R;

import org.junit.Test;

import unnamed.OnlineVideoDbUtil;

/**
 * Issue "Online video": home page, channels with filters, search, detail, play on the TV,
 * favourites and history.
 */
public class OnlineVideoTest extends AppTest {
    @Test
    public void homeShowsTheBannerAndPagesTheRecommendations() throws Exception {
        startToMain();
        waitFor("the first page", () -> driver.screenText().contains("Harbour Lights"));
        RecyclerView grid = (RecyclerView) top().findViewById(R.id.contentRV);
        // The count is taken before scrolling, so the wait below passes only once a further page
        // has been added to the adapter, not merely while the first page is there.
        int before = grid.getAdapter().getItemCount();
        driver.execute("scroll contentRV");
        waitFor("the second page", () -> grid.getAdapter().getItemCount() > before);
    }

    @Test
    public void channelOpensItsCategoryAndFiltersNarrowTheList() throws Exception {
        startToMain();
        click("tab_stream_layout");
        waitFor("the channels", () -> driver.screenText().contains("Movies"));
        click("\"Movies\"");
        waitFor("the category page", () -> top() instanceof CategoryActivity);
        waitFor("its videos", () -> driver.screenText().contains("Harbour Lights"));
        waitFor("the filters", () -> driver.screenText().contains("Comedy"));
        click("\"Comedy\"");
        // Waiting for Harbour Lights to vanish shows that the filter narrowed the list; Late Train
        // is then required as the comedy that stays.
        waitFor("only comedies", () -> !driver.screenText().contains("Harbour Lights"));
        assertTrue(driver.screenText().contains("Late Train"));
    }

    @Test
    public void searchSuggestsFindsAndKeepsHistory() throws Exception {
        startToMain();
        click("seach");
        waitFor("the search page", () -> top() instanceof SearchActivity);
        driver.execute("type search_edit harbour");
        // The typed word is only harbour, so Harbour Lights II on screen shows that suggestions
        // for it arrived.
        waitFor("a suggestion", () -> driver.screenText().contains("Harbour Lights II"));
        driver.execute("enter");
        // The list is looked up inside the condition because it may not exist until the results
        // load; isShown also rules out a list that exists but is hidden.
        waitFor("the results", () -> top().findViewById(R.id.stream_list) != null
                && top().findViewById(R.id.stream_list).isShown());
        RecyclerView results = (RecyclerView) top().findViewById(R.id.stream_list);
        // getChildCount counts the rows laid out in the RecyclerView, not the adapter's items, so
        // two is the number of result rows drawn.
        assertEquals("rows drawn", 2, results.getChildCount());
    }

    @Test
    public void detailPlaysAnEpisodeOnTheTvKeepsAFavouriteAndHistory() throws Exception {
        connected();
        waitFor("the recommendations", () -> driver.screenText().contains("Green Valley"));
        click("\"Green Valley\"");
        waitFor("the detail page", () -> top() instanceof VideoDetailActivity);
        waitFor("the episodes", () -> driver.screenText().contains("2"));
        click("\"2\"");
        String play = tvReceived("224>>");
        // Only the start and end of the play line are fixed and the fields between them go
        // unchecked; the whole line is the failure message, so a mismatch shows what arrived.
        assertTrue(play, play.startsWith("224>>1>>TVPlayer>>null>>com.example.tvplayer>>") && play.endsWith(">>http://video.example/v4/2.mp4>>41"));
        // The history row is polled, while the favourite row below is asserted straight after each
        // click.
        waitFor("the history row", () -> OnlineVideoDbUtil.isVideoExist(app, "HistoryTableName", "v4"));
        click("detail_favorite");
        assertTrue(OnlineVideoDbUtil.isVideoExist(app, "FavoriteTableName", "v4"));
        // A second click on the same control must remove the favourite, so the control toggles
        // rather than adding a second row.
        click("detail_favorite");
        assertFalse(OnlineVideoDbUtil.isVideoExist(app, "FavoriteTableName", "v4"));
    }

    @Test
    public void historyListsDeletesAndReplays() throws Exception {
        connected();
        waitFor("the recommendations", () -> driver.screenText().contains("Harbour Lights"));
        click("\"Harbour Lights\"");
        waitFor("the detail page", () -> top() instanceof VideoDetailActivity);
        click("\"1\"");
        // The first play is taken here, so the replay from history below makes the count of 224>>
        // lines reach two.
        tvReceived("224>>");
        driver.execute("back");
        signUp();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_home_layout");
        click("history_layout");
        waitFor("the history page", () -> top() instanceof HomeHistoryActivity);
        assertTrue(driver.screenText().contains("Harbour Lights"));
        click("\"Harbour Lights\"");
        // A replay is recognised by a second play line reaching the TV, not by a new screen.
        waitFor("the replay", () -> tvCount("224>>") == 2);
        click("history_item_delete");
        waitFor("the empty history", () -> !driver.screenText().contains("Harbour Lights"));
    }

    @Test
    public void playWithoutATvOpensTheConnectScreen() throws Exception {
        startToMain();
        waitFor("the recommendations", () -> driver.screenText().contains("Harbour Lights"));
        click("\"Harbour Lights\"");
        waitFor("the detail page", () -> top() instanceof VideoDetailActivity);
        click("\"1\"");
        // Without a TV, play leads to the connect screen; that class is matched by its simple name
        // because it is not imported here.
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
    }
}
