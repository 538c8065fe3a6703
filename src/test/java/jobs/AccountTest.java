package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tcast.settings.UserCenter.view.RegisterActivity;
import com.ralsadex.tvremote.R;

import org.junit.Test;

import launcher.StandIns;
import unnamed.PersonalPrefs;

/**
 * Issue "User account": register, log in, log out, reset the password, the token check.
 */
public class AccountTest extends AppTest {
    String register() throws Exception {
        startToMain();
        return signUp();
    }

    @Test
    public void registerLogsInAndTheMeTabShowsTheUser() throws Exception {
        String email = register();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_more_layout");
        assertTrue(driver.screenText().contains(email));
    }

    @Test
    public void wrongPasswordShowsItsMessageAndLogoutClears() throws Exception {
        String email = register();
        waitFor("the main screen", () -> top().getClass().getSimpleName().equals("MainActivity"));
        click("tab_more_layout");
        click("layout_to_userLogin");
        waitFor("the logout page", () -> top().getClass().getSimpleName().equals("LogoutActivity"));
        click("login_btn");
        assertEquals("", PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"));
        click("layout_to_userLogin");
        waitFor("the login page", () -> top() instanceof LoginActivity);
        type(R.id.username_edit, email);
        type(R.id.pwd_edit, "wrong-one");
        click("login_btn_layout");
        waitFor("the error", () -> top().findViewById(R.id.login_error).getVisibility() == View.VISIBLE);
        type(R.id.pwd_edit, "secret123");
        click("login_btn_layout");
        waitFor("logged in", () -> !"".equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token")));
    }
}
