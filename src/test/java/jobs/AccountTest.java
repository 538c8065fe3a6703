package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tvremote.R;

import org.junit.Test;

import launcher.StandIns;
import unnamed.PersonalPrefs;

/**
 * Issue "User account": register, log in, log out, reset the password, the token check.
 */
public class AccountTest extends AppTest {
    /**
     * Launch to the main screen, then sign up; returns the new account's email, which differs on
     * each call.
     */
    String register() throws Exception {
        startToMain();
        return signUp();
    }

    @Test
    public void registerLogsInAndTheMeTabShowsTheUser() throws Exception {
        String email = register();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_more_layout");
        // The email only has to appear somewhere in the visible text of the Me tab.
        assertTrue(driver.screenText().contains(email));
    }

    @Test
    public void wrongPasswordShowsItsMessageAndLogoutClears() throws Exception {
        String email = register();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_more_layout");
        click("layout_to_userLogin");
        waitFor("the logout page", () -> top().getClass().getSimpleName().equals("LogoutActivity"));
        // On the logout page this id logs the user out, and the stored token must then be empty.
        click("login_btn");
        assertEquals("", PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"));
        click("layout_to_userLogin");
        waitFor("the login page", () -> top() instanceof LoginActivity);
        type(R.id.username_edit, email);
        type(R.id.pwd_edit, "wrong-one");
        click("login_btn_layout");
        // A wrong password must show the inline error view and keep the user on the login page, so
        // the right password can be retried there.
        waitFor("the error", () -> top().findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        type(R.id.pwd_edit, "secret123");
        click("login_btn_layout");
        // Success is judged only by a non-empty token being stored.
        waitFor("logged in", () -> !"".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token")));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        String email = register();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_more_layout");
        click("layout_to_userLogin");
        // Logs out first, so the login page and its reset link are reachable.
        click("login_btn");
        click("layout_to_userLogin");
        waitFor("the login page", () -> top() instanceof LoginActivity);
        click("forget_pwd");
        waitFor("the reset page", () -> top().getClass().getSimpleName().equals("ResetPWDActivity"));
        type(R.id.username_edit, " " + email + " ");
        click("getCode");
        waitFor("the code", () -> StandIns.cloud.codeFor(email) != null);
        type(R.id.vercode_edit, StandIns.cloud.codeFor(email));
        type(R.id.pwd_edit, "newsecret9");
        type(R.id.pwd2_edit, "newsecret9");
        click("reset_btn");
        // The reset flow must end logged in, shown by a non-empty token.
        waitFor("logged in with the new password", () -> !"".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token")));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheServiceCentreGetsIt() throws Exception {
        register();
        String first = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token");
        System.setProperty("standin.tokenSeconds", "0");
        try {
            // Reopens the main screen directly rather than through a full launch; the Me tab tap
            // below then gives the app the chance to refresh the token.
            driver.startActivity(new android.content.Intent(app, com.ralsadex.tcast.MainActivity.class));
            click("tab_more_layout");
            // The new token must differ from the first one and must not be empty.
            waitFor("a new token", () -> !first.equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"))
                    && !"".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token")));
        } finally {
            System.clearProperty("standin.tokenSeconds");
        }
        click("layout_to_customer");
        waitFor("the service centre", () -> top().getClass().getSimpleName().equals("ServiceCenterActivity"));
        android.webkit.WebView page = findWebView(top().getWindow().getDecorView());
        String agent = page.getSettings().getUserAgentString();
        // The service page's user agent must carry the current token somewhere after its first
        // "=>"; on failure the assertion message shows the whole agent.
        assertTrue(agent, agent.contains("=>") && agent.substring(agent.indexOf("=>"))
                .contains(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token")));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when there is none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
