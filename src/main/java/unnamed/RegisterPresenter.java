/*
 * Drives account registration behind the search-named contract. onDeviceFound calls
 * UserAccountClient.register and, on error code 0, logs in at once with the same credentials.
 * onSearchError requests a verification code with state 0. Results reach the view as showDevice
 * for a failed or unparsed registration and selectDevice for a failed code request. startSearch
 * follows a completed login and stopSearch any request failure, while BiReports records each
 * registration outcome.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class RegisterPresenter implements SearchContract.SearchListener {

    private SearchContract.SearchPresenter view;
    private UserAccountClient client;
    private Context context;

    public RegisterPresenter(SearchContract.SearchPresenter view) {
        this.view = view;
        context = view.getContext();
        client = UserAccountClient.getInstance(context);
    }

    @Override
    public void onDeviceFound(final String userName, String verifyCode, final String userPwd) {
        client.register(userName, verifyCode, userPwd, new UserAccountClient.ResultCallback<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result != null) {
                    // Error code 0 is success; any other code goes to showDevice with the result,
                    // and a null result from an empty or unparseable reply goes there as null.
                    if (result.getErrorCode() == 0) {
                        autoLogin(userName, userPwd);
                        // Success is reported as soon as the login is requested; the login's own
                        // outcome is not reported.
                        BiReports.reportUserCenter("注册", "注册成功");
                    } else {
                        view.showDevice(result);
                        BiReports.reportUserCenter("注册", "注册失败");
                    }
                } else {
                    view.showDevice(null);
                    BiReports.reportUserCenter("注册", "注册失败");
                }
            }

            @Override
            public void onRequestFailed() {
                view.stopSearch();
                BiReports.reportUserCenter("注册", "注册失败");
            }
        });
    }

    private void autoLogin(final String username, String password) {
        client.login(username, password, new UserAccountClient.LoginCallback() {
            @Override
            public void onLoginSucceeded(AuthToken tokenInfo) {
                String token = tokenInfo.getAccessToken();
                // startSearch runs whether or not an access token came back; only the
                // PersonalPrefs writes depend on it.
                if (token != null) {
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", token);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.username", username);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", tokenInfo.getRefreshToken());
                    view.startSearch();
                } else {
                    view.startSearch();
                }
            }

            // A login failure is only logged; the view gets no callback in this case.
            @Override
            public void onLoginFailed(String msg) {
                Log.i("LoginActivity", "2222222222222Login-url=" + msg);
            }

            @Override
            public void onRequestFailed() {
                view.stopSearch();
            }
        });
    }

    @Override
    public void onSearchError(String userName) {
        client.getCode(userName, 0, new UserAccountClient.ResultCallback<ResponseResult>() {

            @Override
            public void onResult(ResponseResult result) {
                // Only failed code requests reach the view; a result with error code 0, or a null
                // result, is ignored.
                if (result != null && result.getErrorCode() != 0) {
                    view.selectDevice(result);
                }
            }

            @Override
            public void onRequestFailed() {
                view.stopSearch();
            }
        });
    }
}
