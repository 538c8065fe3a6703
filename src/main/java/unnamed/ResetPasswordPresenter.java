/*
 * Drives password reset behind the scan-named contract. onScanFound calls
 * UserAccountClient.resetPassword and, on error code 0, logs in with the new password. Any other
 * result goes to showScanned. onScanError requests a verification code with state 1. After a login
 * reply, tokens are stored only when an access token is present, and startScan runs either way.
 * Request failures call stopScan.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ResetPasswordPresenter implements ScanContract.ScanListener {
    private ScanContract.ScanPresenter view;
    private UserAccountClient client;
    private Context context;

    public ResetPasswordPresenter(ScanContract.ScanPresenter view) {
        this.view = view;
        context = view.getContext();
        client = UserAccountClient.getInstance(context);
    }

    @Override
    public void onScanFound(final String userName, String verifyCode, final String userPwd) {
        client.resetPassword(userName, verifyCode, userPwd, new UserAccountClient.ResultCallback<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                // Any nonzero error code goes to showScanned with the result.
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        // Logs in with userPwd, the password this reset request just set.
                        autoLogin(userName, userPwd);
                    } else {
                        view.showScanned(result);
                    }
                } else {
                    view.showScanned(null);
                }
            }

            @Override
            public void onRequestFailed() {
                view.stopScan();
            }
        });
    }

    private void autoLogin(final String username, String password) {
        client.login(username, password, new UserAccountClient.LoginCallback() {
            @Override
            public void onLoginSucceeded(AuthToken tokenInfo) {
                String token = tokenInfo.getAccessToken();
                if (token != null) {
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", token);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.username", username);
                    PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", tokenInfo.getRefreshToken());
                }
                // Runs whether or not the reply carried an access token; only the PersonalPrefs
                // writes above depend on it.
                view.startScan();
            }

            @Override
            public void onLoginFailed(String msg) {
                // A login failure is only logged; the view gets no callback in this case.
                Log.i("LoginActivity", "2222222222222Login-url=" + msg);
            }

            @Override
            public void onRequestFailed() {
                view.stopScan();
            }
        });
    }

    @Override
    public void onScanError(String userName) {
        // State 1 here versus 0 in RegisterPresenter.onSearchError; it is sent to the server as
        // the type parameter.
        client.getCode(userName, 1, new UserAccountClient.ResultCallback<ResponseResult>() {

            @Override
            public void onResult(ResponseResult result) {
                // Only failed code requests reach the view; error code 0 or a null result is
                // ignored.
                if (result != null && result.getErrorCode() != 0) {
                    view.selectScanned(result);
                }
            }

            @Override
            public void onRequestFailed() {
                view.stopScan();
            }
        });
    }
}
