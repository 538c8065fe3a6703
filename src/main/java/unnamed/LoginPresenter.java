/*
 * Handles the pairing callback as an account login. onPaired passes the credentials to
 * UserAccountClient.login. When a token with an access token comes back, it stores the token,
 * username and refresh token in PersonalPrefs, then calls view.connect. Every outcome is reported
 * to BiReports: a missing token or unparsed reply is logged through the view, and a request
 * failure makes the view disconnect.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class LoginPresenter implements ConnectContract.PairCallback {
    private ConnectContract.ConnectPresenter view;
    private UserAccountClient client;
    private Context context;

    public LoginPresenter(ConnectContract.ConnectPresenter view) {
        this.view = view;
        context = view.getContext();
        client = UserAccountClient.getInstance(context);
    }

    @Override
    public void onPaired(final String username, String password) {
        client.login(username, password, new UserAccountClient.LoginCallback() {
            @Override
            public void onLoginSucceeded(AuthToken tokenInfo) {
                String token = tokenInfo.getAccessToken();
                // A parsed AuthToken can still lack an access token; that case counts as a failed
                // login and the token's toString is logged.
                if (token != null) {
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", token);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.username", username);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", tokenInfo.getRefreshToken());
                    view.connect();
                    BiReports.reportUserCenter("登陆","登陆成功");
                } else {
                    view.logLifecycle(tokenInfo.toString());
                    BiReports.reportUserCenter("登陆","登陆失败");
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                view.logLifecycle(msg);
                BiReports.reportUserCenter("登陆","登陆失败");
                Log.i("LoginActivity", "2222222222222Login-url=" + msg);
            }

            // UserAccountClient also calls this when a cached response arrives, not only on a
            // transport error.
            @Override
            public void onRequestFailed() {
                view.disconnect();
                BiReports.reportUserCenter("登陆","登陆失败");

            }
        });
    }
}
