/*
 * Walks through the Me tab and its settings screens: each row's screen, the vibration toggle,
 * language, default page, about, the terms page and the update download. me starts the app and
 * selects the Me tab. opens clicks a row, waits for the given screen class, goes back and waits
 * for MainActivity, so rows can be checked one after another. Stored choices are read through
 * PersonalPrefs, and the update tests follow UpdateActivity from the offer to the download to the
 * installer intent. serverVersionAgain clears standin.updateVersion after each test.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralsadex.tcast.MainActivity;
import com.ralsadex.tcast.WelcomeActivity;
import com.ralsadex.tcast.appinstall.CommonWebViewActivity;
import com.ralsadex.tcast.more.ServiceCenter;
import com.ralsadex.tcast.settings.AboutSettings;
import com.ralsadex.tcast.settings.LanguageSettings;
import com.ralsadex.tcast.settings.PageSettings;
import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tcast.update.UpdateActivity;
import com.ralsadex.tvremote.R;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import unnamed.PersonalPrefs;

/**
 * Issue "Me tab, settings, update": the Me rows, language, default page, about and the update.
 */
public class SettingsTest extends AppTest {
    @After
    public void serverVersionAgain() {
        System.clearProperty("standin.updateVersion");
    }

    private void me() throws Exception {
        startToMain();
        click("tab_more_layout");
    }

    private void opens(String row, Class<?> screen) throws Exception {
        click(row);
        // isInstance is used, so the expected screen class or any subclass of it passes.
        waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
        driver.execute("back");
        // Waiting for MainActivity again before the next row keeps each click on the Me tab.
        waitFor("the Me tab", () -> top() instanceof MainActivity);
    }

    @Test
    public void meRowsOpenTheirScreens() throws Exception {
        me();
        opens("layout_to_language", LanguageSettings.class);
        opens("layout_to_defaultPage", PageSettings.class);
        opens("layout_to_about", AboutSettings.class);
        opens("layout_to_help_and_feedback", ServiceCenter.class);
        opens("layout_to_favorites", LoginActivity.class);
        click("toggle");
        // The toggle must turn vibration off; the fallback is true, so a missing key fails the
        // check.
        assertFalse(PersonalPrefs.getBooleanOr("vibration_switch", true));
    }

    @Test
    public void languageIsStoredAndTheAppStartsAgain() throws Exception {
        me();
        click("layout_to_language");
        waitFor("the languages", () -> top() instanceof LanguageSettings);
        click("\"français\"");
        // The stored language code is checked at once; the restart to WelcomeActivity, with the
        // app still running, is checked after it.
        assertEquals("fr", PersonalPrefs.getString(LanguageSettings.LANGUAGE_KEY));
        waitFor("the app started again", () -> top() instanceof WelcomeActivity);
        assertFalse(driver.appClosed());
        // The first locale of the resources' configuration must now be French.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void defaultPageOpensThatTabAtTheNextStart() throws Exception {
        me();
        click("layout_to_defaultPage");
        waitFor("the pages", () -> top() instanceof PageSettings);
        click("\"" + app.getString(R.string.title_me) + "\"");
        assertEquals(app.getString(R.string.title_me), PersonalPrefs.getString("com.ralsadex.globalnscreen.settings.mypage"));
        // A fresh MainActivity must open on the stored page, so the tab title must be the Me
        // title.
        driver.startActivity(new Intent(app, MainActivity.class));
        assertEquals(app.getString(R.string.title_me), text(R.id.tab_title));
    }

    @Test
    public void aboutChecksForTheUpdateAndItDownloadsToTheInstaller() throws Exception {
        me();
        click("layout_to_about");
        click("about_check_update");
        waitFor("the update screen", () -> top() instanceof UpdateActivity);
        waitFor("the update offered", () -> top().findViewById(R.id.update_button).isShown());
        click("update_button");
        // The file is expected under download as TV Remote 2.0.apk with exactly 2048 bytes, and
        // the completion flag must also be set, so a partial file does not pass.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "download/TV Remote 2.0.apk");
        waitFor("the whole file", () -> apk.length() == 2048 && PersonalPrefs.getBooleanOr("apk_download_complete", false));
        waitFor("the install offered", () -> driver.screenText().contains(app.getString(R.string.update_install)));
        // The same button now installs, and the installer is recognised by the package-archive
        // MIME type on the last intent sent to another app.
        click("update_button");
        waitFor("the installer", () -> driver.lastOtherAppIntent != null
                && "application/vnd.android.package-archive".equals(driver.lastOtherAppIntent.getType()));
    }

    @Test
    public void aFailedDownloadOffersTheUpdateAgain() throws Exception {
        me();
        click("layout_to_about");
        click("about_check_update");
        waitFor("the update offered", () -> top() instanceof UpdateActivity && top().findViewById(R.id.update_button).isShown());
        // The download is pointed at port 1 on the local host so that it fails and the failure
        // path runs.
        PersonalPrefs.putString("apk_download_url", "http://127.0.0.1:1/none.apk");
        click("update_button");
        // The button enabled again and showing the update label means the screen is back to
        // offering the update.
        waitFor("the update offered again", () -> top().findViewById(R.id.update_button).isEnabled()
                && driver.screenText().contains(app.getString(R.string.update_update)));
    }

    @Test
    public void aboutOpensTheTermsPageFromTheServer() throws Exception {
        me();
        click("layout_to_about");
        click("about_terms");
        waitFor("the web page", () -> top() instanceof CommonWebViewActivity);
        android.webkit.WebView page = (android.webkit.WebView) top().findViewById(R.id.wv);
        // The loaded URL must be the cloud base URL followed by html/terms.html.
        assertEquals(launcher.StandIns.cloud.getUrl() + "html/terms.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void noDailyPromptWhenTheServerHasTheSameVersion() throws Exception {
        // Version 1 is set before launch. The test then allows permissions and clicks loadOkId
        // itself instead of calling startToMain, and after 3000 of run time no new-version prompt
        // may show.
        System.setProperty("standin.updateVersion", "1");
        driver.launch();
        driver.execute("allow");
        click("loadOkId");
        waitFor("the main screen", () -> top() instanceof MainActivity);
        driver.run(3000);
        assertFalse(driver.screenText().contains(app.getString(R.string.update_new)));
    }
}
