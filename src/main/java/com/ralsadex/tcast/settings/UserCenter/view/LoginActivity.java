/*
 * Login screen that checks the email and password fields locally and then hands the credentials to
 * a LoginPresenter, which is built with this activity. While the request runs, the login button
 * shows its spinner, and each of connect, logLifecycle and disconnect calls resetLoginButton to
 * restore the button. The field and login error labels hide again as soon as the related field
 * changes. The sign-up and forgot-password links open their screens and finish this one.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.BiReports;
import unnamed.ConnectContract;
import unnamed.LoginPresenter;
import unnamed.UserAccountClient;

public class LoginActivity extends InputMethodBaseActivity implements ConnectContract.ConnectPresenter {
    private TitleItem titleItem;
    private EditLayout usernameEdit;
    private EditLayout passwordEdit;
    private TextView emailError;
    private TextView pwdError;
    private TextView loginError;
    private LoadingBtnLayout loginButton;
    private TextView singUpText;
    private LinearLayout forgetPwdLayout;

    /**
     * Typed as ConnectContract.PairCallback, but it holds the LoginPresenter.
     */
    private ConnectContract.PairCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoginActivity", "onCreate");
        setContentView(R.layout.activity_login);

        presenter = new LoginPresenter(this);
        titleItem = findViewById(R.id.login_title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        usernameEdit = findViewById(R.id.username_edit);
        passwordEdit = findViewById(R.id.pwd_edit);
        emailError = findViewById(R.id.email_error);
        pwdError = findViewById(R.id.pwd_error);
        loginError = findViewById(R.id.login_error);
        // Editing the email hides both its own error and the general login error. The password
        // watcher below does the same for the password error.
        usernameEdit.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailError.setVisibility(View.GONE);
                loginError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwdError.setVisibility(View.GONE);
                loginError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loginButton = findViewById(R.id.login_btn_layout);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed and the password is not. getEditText already returns a
                // String, so toString changes nothing.
                String username = usernameEdit.getEditText().toString().trim();
                String password = passwordEdit.getEditText().toString();
                // The email is checked first and the password second, so only one field error
                // shows at a time. For example, empty email and empty password show only the email
                // error, and a valid email with an empty password shows only the password error.
                if (TextUtils.isEmpty(username) || !UserAccountClient.isEmailValid(username)) {
                    emailError.setVisibility(View.VISIBLE);
                    pwdError.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(password)) {
                        emailError.setVisibility(View.GONE);
                        pwdError.setVisibility(View.VISIBLE);
                    } else {
                        // The button stays unclickable and shows its spinner until one of the
                        // result callbacks resets it.
                        presenter.onPaired(username, password);
                        loginButton.startLoading();
                    }
                }
                // The click is reported whether or not validation passed.
                BiReports.reportButtonClick("登录", "登录");
            }
        });
        singUpText = findViewById(R.id.sign_up);
        singUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
                BiReports.reportButtonClick("注册", "登录");
            }
        });
        forgetPwdLayout = findViewById(R.id.forget_pwd);
        forgetPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResetPWDActivity.class);
                // The current username is passed untrimmed under the "username" extra.
                intent.putExtra("username", usernameEdit.getEditText());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    public void connect() {
        // Success shows a toast, restores the button and closes the screen.
        Toast.makeText(this, "login success", Toast.LENGTH_SHORT).show();
        resetLoginButton();
        finish();
    }

    @Override
    public void logLifecycle(String url) {
        // This outcome logs the URL and shows the general login error under the fields.
        Log.i("LoginActivity", "33333Login-url=" + url);
        resetLoginButton();
        loginError.setVisibility(View.VISIBLE);
    }

    @Override
    public void disconnect() {
        // This outcome shows a toast from the app_manager_tips_data_none string and no field
        // error.
        resetLoginButton();
        Toast.makeText(this, getResources().getString(R.string.app_manager_tips_data_none), Toast.LENGTH_SHORT).show();
    }

    private void resetLoginButton() {
        // The label is restored from the login string, because startLoading cleared it.
        loginButton.stopLoading(getResources().getString(R.string.login));
    }
}
