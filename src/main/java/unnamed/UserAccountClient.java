/*
 * Sends account requests (login, token refresh, verification code, registration, password reset,
 * user info) as POSTs built with THttpUtils to the URLs currently in ApiEndpoints. JSON replies
 * are parsed with one shared Jackson ObjectMapper that ignores unknown fields. Each request
 * answers on its callback: a received body goes to onResult or the login callbacks, while a
 * transport error or a cached response goes to onRequestFailed. getUser and refreshToken read the
 * tokens that the presenters store in PersonalPrefs after login. The instance and context are
 * process-wide statics.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.ralsadex.common.network.http.THttpUtils;
import com.ralsadex.common.network.http.callback.StringCallback;
import com.ralsadex.common.network.http.request.PostRequest;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 用户网络请求工具类（登陆、注册、重置等）
 */
public class UserAccountClient {
    /**
     * Created lazily by getMapper and reused by every parse.
     */
    private static ObjectMapper mapper;
    private static UserAccountClient instance = null;
    /**
     * Replaced on every getInstance call, so the last caller's context is the one kept.
     */
    private static Context context;

    /**
     * Returns the single shared client, creating it on first use; the context argument replaces
     * the stored one on every call, even when the instance already exists.
     */
    public static UserAccountClient getInstance(Context appContext) {
        if (instance == null) {
            instance = new UserAccountClient();
        }
        context = appContext;
        return instance;
    }

    private static ObjectMapper getMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            // Unknown JSON fields are skipped instead of throwing, so replies may carry more
            // fields than AuthToken or ResponseResult declare.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    public void login(final String username, String password, final LoginCallback callback) {
        // Credentials are joined into one string and Base64-encoded with DEFAULT flags, which
        // append a line break; e.g. a 21-byte string becomes 28 characters plus the newline, sent
        // as the code parameter.
        String userInfo = "username=" + username + "&password=" + password;
        String code = Base64.encodeToString(userInfo.getBytes(), Base64.DEFAULT);

        PostRequest post = THttpUtils.post(ApiEndpoints.tokenUrl)
                .params("grant_type", "tclapp")
                .params("code", code);
        // A cached reply is never parsed; it is reported as a failed request, as in every request
        // method below.
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }


            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "login-url=" + url);
                // null here means an empty, unparseable or JSON-null body, and the raw body is
                // then passed to onLoginFailed.
                AuthToken responseResult = parseLoginResponse(s);
                if (responseResult != null) {
                    // Stamps the username onto the token object before the caller sees it.
                    responseResult.setSessionId(username);
                    callback.onLoginSucceeded(responseResult);
                } else {
                    callback.onLoginFailed(s);
                    Log.i("LoginActivity", "11111login-s=" + s);
                }
            }

            @Override
            public void onError(String url, int responseCode, Exception e) {
                super.onError(url, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-login-url=" + url);
                Log.i("LoginActivity", "onError-login-responseCode=" + responseCode + ";e=" + e);
            }
        });
    }

    /**
     * 解析登陆response
     *
     * @param s response
     * @return 登陆结果
     */
    private AuthToken parseLoginResponse(String s) {
        // Returns null for null or empty input, for a body whose JSON is the null literal, and for
        // any mapping exception, after printing its stack trace.
        AuthToken responseResult = null;
        if (s != null && !s.equals("")) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(s.getBytes());
                responseResult = getMapper().readValue(inputStream, AuthToken.class);
                if (responseResult != null) {
                    return responseResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取验证码
     *
     * @param userName 用户名
     * @param state    状态码
     * @param callback 回调接口
     */
    public void getCode(String userName, int state, final ResultCallback callback) {
        // state is sent as the type parameter; RegisterPresenter passes 0 and
        // ResetPasswordPresenter passes 1.
        PostRequest post = THttpUtils.post(ApiEndpoints.verifyCodeUrl)
                .params("email", userName)
                .params("type", state);
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "getcode-url=" + url);
                Log.i("LoginActivity", "getcode-s=" + s);
                ResponseResult responseResult = parseResponse(s);
                // The parsed result may be null here; callers must handle that, as both presenters
                // do.
                callback.onResult(responseResult);
            }

            @Override
            public void onError(String url, int responseCode, Exception e) {
                super.onError(url, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-getcode-url=" + url);
            }
        });
    }

    public void register(String userName, String verifyCode, String userPwd,
                  final ResultCallback callback) {
        // type and id are always sent as empty strings.
        PostRequest post = THttpUtils.post(ApiEndpoints.createAccountUrl)
                .params("email", userName)
                .params("pwd", userPwd)
                .params("type", "")
                .params("id", "")
                .params("verifycode", verifyCode);
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "register-url=" + url);
                Log.i("LoginActivity", "register-response=" + s);
                ResponseResult responseResult = parseResponse(s);
                callback.onResult(responseResult);
            }

            @Override
            public void onError(String url, int responseCode, Exception e) {
                super.onError(url, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-register-url=" + url);
                Log.i("LoginActivity", "onError-register-responseCode=" + responseCode);
            }
        });
    }

    public void resetPassword(String email, String verifyCode, String newPassword,
                       final ResultCallback callback) {
        PostRequest post = THttpUtils.post(ApiEndpoints.forgetPwdUrl)
                .params("email", email)
                .params("newpwd", newPassword)
                .params("code", verifyCode);
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "register-url=" + url);
                Log.i("LoginActivity", "register-response=" + s);
                ResponseResult responseResult = parseResponse(s);
                // Unlike register and getCode, a null parse becomes onRequestFailed here, so
                // onResult from this method always receives a non-null result.
                if (responseResult == null) {
                    callback.onRequestFailed();
                } else {
                    callback.onResult(responseResult);
                }
            }

            @Override
            public void onError(String url, int responseCode, Exception e) {
                super.onError(url, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-register-url=" + url);
                Log.i("LoginActivity", "onError-register-responseCode=" + responseCode);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param callback 回调接口
     */
    public void getUser(final ResultCallback callback) {
        // The access token stored after login is sent as a Bearer Authorization header.
        String accessToken = PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token");
        String auth = "Bearer " + accessToken;
        PostRequest post = THttpUtils.post(ApiEndpoints.userAppUrl)
                .headers("Authorization", auth);
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "getuser-url=" + url);
                Log.i("LoginActivity", "getuser-response=" + s);
                // Parsed as ResponseResult, so only ErrorCode and Message are kept; any other
                // fields are dropped by the lenient mapper.
                ResponseResult responseResult = parseResponse(s);
                callback.onResult(responseResult);
            }

            @Override
            public void onError(String msg, int responseCode, Exception e) {
                super.onError(msg, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-getuser-url=" + msg);
            }
        });
    }

    /**
     * 解析获取验证码、注册、重置密码、获取用户信息等的response
     *
     * @param s response
     * @return 解析结果
     */
    private ResponseResult parseResponse(String s) {
        // Same rules as parseLoginResponse, mapped to ResponseResult: null for empty, JSON-null or
        // unparseable input.
        ResponseResult responseResult = null;
        if (s != null && !s.equals("")) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(s.getBytes());
                responseResult = getMapper().readValue(inputStream, ResponseResult.class);
                if (responseResult != null) {
                    return responseResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void refreshToken(final ResultCallback callback) {
        // Posts to the same token endpoint as login with the refresh_token grant and the refresh
        // token stored after login.
        PostRequest post = THttpUtils.post(ApiEndpoints.tokenUrl)
                .params("grant_type", "refresh_token")
                .params("refresh_token", PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.freshtoken"));
        post.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(String s, String url) {
                super.onCacheSuccess(s, url);
                callback.onRequestFailed();
            }

            @Override
            public void onSuccess(String s, String url) {
                Log.i("LoginActivity", "freshToken-url=" + url);
                // callback is a raw ResultCallback, so an AuthToken, or null, goes to onResult
                // where the other methods pass ResponseResult. The new token is not written to
                // PersonalPrefs here.
                AuthToken responseResult = parseLoginResponse(s);
                callback.onResult(responseResult);
            }

            @Override
            public void onError(String url, int responseCode, Exception e) {
                super.onError(url, responseCode, e);
                callback.onRequestFailed();
                Log.i("LoginActivity", "onError-login-url=" + url);
            }
        });
    }

    /**
     * 检查邮箱是否合法
     *
     * @param mail 邮箱
     * @return 是否合法
     */
    public static boolean isEmailValid(String mail) {
        String emailValidPattern = "^([a-zA-Z0-9_\\-\\.]+)@"
                + "((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|"
                + "(([a-zA-Z0-9\\-]+\\.)+))"
                + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern emailPattern = Pattern.compile(emailValidPattern);
        Matcher emailMatcher = emailPattern.matcher(mail);
        return emailMatcher.matches();
    }

    /**
     * 回调接口
     */
    public interface LoginCallback {
        /**
         * onLoginSucceeded receives a parsed token with the username set as session id;
         * onLoginFailed receives the raw body that could not be parsed; onRequestFailed follows a
         * transport error or a cached reply.
         */
        void onLoginSucceeded(AuthToken tokenInfo);

        void onLoginFailed(String msg);

        void onRequestFailed();
    }

    //通用回调接口
    public interface ResultCallback<T> {
        /**
         * onResult may receive null from getCode, register, getUser and refreshToken, but not from
         * resetPassword.
         */
        void onResult(T result);

        void onRequestFailed();
    }
}
