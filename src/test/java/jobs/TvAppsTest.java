/*
 * Exercises the TV apps tab and the app store against a connected TV: listing, opening,
 * uninstalling, adding to the home strip, and installing from the store list or the detail screen.
 * tvAppsTab connects and opens the tab, and editMode enters edit mode. row finds an app's row by
 * title in the list with id list, which both the TV-apps and store screens use. toolsList opens
 * the store's Tools category directly by intent, storeStatus reads a row's status label, and
 * waitForInstalled polls AppManager's list for a package. The last test parses an app list string
 * with no screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tcast.appinstall.AppCategoryListActivity;
import com.ralsadex.tcast.appinstall.StoreAppDetailActivity;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import org.junit.Test;

import java.util.List;

import unnamed.AppCategoryBean;
import unnamed.AppManager;
import unnamed.MarkedAppDbHelper;

/**
 * Issue "TV apps and app store": the TV's apps, open, uninstall, the home strip, the store list and
 * installing from the store.
 */
public class TvAppsTest extends AppTest {
    private void tvAppsTab() throws Exception {
        connected();
        click("tab_media_layout");
        waitFor("the TV's apps", () -> driver.screenText().contains("Video Player"));
    }

    /** Edit mode; its first-use guide goes away on a tap. */
    private void editMode() throws Exception {
        click("edit_apps");
        click("list");
    }

    /** The row of the app in the TV-apps or store list, null while there is none. */
    private View row(String name) {
        RecyclerView list = (RecyclerView) top().findViewById(R.id.list);
        // The null check sits in the loop condition, so a screen without the list returns null
        // rather than throwing; only the rows laid out now are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_app_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void tabListsTheTvsAppsAndItsFreeStorage() throws Exception {
        tvAppsTab();
        assertTrue(driver.screenText().contains("Video Player"));
        // The TV's free storage, 5120 MB less what other tests installed, not its CPU figure.
        waitFor("the free storage", () -> driver.screenText().matches("(?s).*Free on TV: [45]\\.[0-9].*"));
    }

    @Test
    public void openStartsTheAppOnTheTv() throws Exception {
        tvAppsTab();
        click("open_app_on_tv \"Video Player\"");
        // The open line carries the package name, not the display name, after 223>>OPEN>>.
        assertEquals("223>>OPEN>>com.example.video", tvReceived("223>>OPEN"));
    }

    @Test
    public void uninstallRemovesTheAppFromTheTv() throws Exception {
        tvAppsTab();
        waitFor("the app to remove", () -> row("News Today") != null);
        editMode();
        click("uninstall \"News Today\"");
        // The uninstall line is required after confirming, and then the row must disappear from
        // the list.
        click("delete_ok");
        tvReceived("223>>UNINSTALL>>com.example.news");
        waitFor("the list without it", () -> row("News Today") == null);
    }

    @Test
    public void addToHomeShowsTheAppOnTheHomeStrip() throws Exception {
        tvAppsTab();
        editMode();
        click("add_to_home \"Video Player\"");
        click("edit_apps_done");
        click("tab_home_layout");
        // Marked apps are stored under the TV's address, and exactly one entry must be there for
        // it.
        assertEquals(1, new MarkedAppDbHelper(app).getMarkedApps("AA:BB:CC:DD:EE:FF").size());
        waitFor("the app on the home strip", () -> {
            RecyclerView strip = (RecyclerView) top().findViewById(R.id.applist_rv);
            // The strip or its adapter may not exist yet, so both are checked before the item
            // count is compared with two.
            return strip != null && strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2;
        });
    }

    /** The store's Tools list, a TV connected. */
    private void toolsList() throws Exception {
        connected();
        AppCategoryBean tools = new AppCategoryBean();
        tools.setId("1");
        tools.setName("Tools");
        // The category goes in as an extra under APP_CATEGORY_KEY, so the list loads Tools, id 1,
        // without going through the store's home.
        driver.startActivity(new Intent(app, AppCategoryListActivity.class).putExtra("APP_CATEGORY_KEY", tools));
        waitFor("the store list", () -> storeStatus("Radio Waves") != null);
    }

    /** The status the store list shows for the app. */
    private String storeStatus(String name) {
        View row = row(name);
        // null means the row is not on screen yet, and toolsList waits until it is.
        return row == null ? null : ((TextView) row.findViewById(R.id.asv_app_item)).getText().toString();
    }

    private void agreeOnce() throws Exception {
        // The agree dialog is clicked only when its text is on screen, so the tests pass whether
        // or not it shows.
        if (driver.screenText().contains(app.getString(R.string.agree))) {
            click("\"" + app.getString(R.string.agree) + "\"");
        }
    }

    private void waitForInstalled(String pkg) throws Exception {
        // Polls AppManager's app list until an entry has the wanted package name.
        waitFor("installed", () -> AppManager.getInstance().getAppList().stream().anyMatch(i -> pkg.equals(i.getPkgName())));
    }

    @Test
    public void storeListsPagesAndInstallsOnTheTv() throws Exception {
        toolsList();
        driver.execute("open appinstall.StoreAppDetailActivity APP_INFO_TITLE=\"Chess Club\" APP_INFO_PACKAGE_NAME=com.example.chess");
        waitFor("the detail", () -> driver.screenText().contains("New boards."));
        click("asv_app_detail_statusView");
        agreeOnce();
        // The install line must carry the package, the title and a local-host URL, and the rest of
        // the line must contain chess.apk.
        assertTrue(tvReceived("223>>INSTALL>>com.example.chess>>Chess Club>>http://127.0.0.1:").contains("chess.apk"));
        waitForInstalled("com.example.chess");
    }

    @Test
    public void anAppInstalledFromItsDetailShowsOpenInTheStoreList() throws Exception {
        toolsList();
        // One install from the list itself, while the list listens.
        click("asv_app_item \"Weather Now\"");
        agreeOnce();
        String open = app.getString(R.string.open);
        // The row's own status must change to the localised open label once Weather Now is
        // installed.
        waitFor("Weather Now installed", () -> open.equals(storeStatus("Weather Now")));
        // Then one from the detail screen.
        click("\"Radio Waves\"");
        waitFor("the detail's content", () -> driver.screenText().contains("More stations."));
        click("asv_app_detail_statusView");
        waitForInstalled("com.example.radio");
        driver.execute("back");
        waitFor("the list", () -> top() instanceof AppCategoryListActivity);
        // This is read with no wait, so the list must already show open for Radio Waves when it
        // returns to the top.
        assertEquals(open, storeStatus("Radio Waves"));
    }

    @Test
    public void eightAppsOnTheHomeStripHideEveryAddButton() throws Exception {
        MarkedAppDbHelper marked = new MarkedAppDbHelper(app);
        // Eight apps are marked for the TV before the tab opens; with that many, Video Player's
        // add button must be hidden.
        for (int i = 0; i < 8; i++) {
            TVAppsInfo info = new TVAppsInfo();
            info.setPkgName("com.example.app" + i);
            info.setAppName("App " + i);
            marked.addMarkedApp("AA:BB:CC:DD:EE:FF", info);
        }
        tvAppsTab();
        editMode();
        assertFalse(row("Video Player").findViewById(R.id.add_to_home).isShown());
    }

    @Test
    public void appListParsingSkipsShortEntries() {
        // Of the three entries between > signs, broken must be dropped, while c.d::C::icon, though
        // shorter than the first, must be kept as the second app, named C.
        List<TVAppsInfo> apps = TVAppsInfo.parseInfoList("a.b::A::icon::1::1.0::0::0::0::0>broken>c.d::C::icon");
        assertEquals(2, apps.size());
        assertEquals("C", apps.get(1).getAppName());
    }
}
