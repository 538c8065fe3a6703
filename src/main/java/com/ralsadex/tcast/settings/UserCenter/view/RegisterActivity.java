/*
 * Registration screen with fields for email, verification code and the password twice, plus an
 * agreement checkbox. The get-code button checks the email and the checkbox, asks the presenter
 * for a code through onSearchError, and starts a 60-second countdown on that button. The join
 * button checks every field, calls onDeviceFound and shows its spinner. The RegisterPresenter is
 * built with this activity, and the startSearch, showDevice, stopSearch and selectDevice callbacks
 * turn results into toasts or error labels. The agreement text gets two clickable spans that open
 * the terms and privacy pages in CommonWebViewActivity.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tcast.appinstall.CommonWebViewActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.ApiUrls;
import unnamed.BiReports;
import unnamed.CodeCountDownTimer;
import unnamed.NoUnderlineClickSpan;
import unnamed.RegisterPresenter;
import unnamed.ResponseResult;
import unnamed.SearchContract;
import unnamed.UserAccountClient;

public class RegisterActivity extends InputMethodBaseActivity implements SearchContract.SearchPresenter {
    private TitleItem titleItem;
    private EditLayout usernameEdit;
    private EditLayout verCodeEdit;
    private EditLayout pwdEdit;
    private EditLayout pwd2Edit;
    private TextView emailError;
    private TextView vcodeError;
    private TextView pwdError;
    private TextView registerError;
    private TextView checkTips;
    private LoadingBtnLayout joinButton;
    private TextView privateText;
    private LinearLayout toLoginLayout;
    private TextView getCodeButton;
    private CheckBox favorCheckbox;

    /**
     * Typed as SearchContract.SearchListener, but it holds the RegisterPresenter.
     */
    private SearchContract.SearchListener presenter;
    /**
     * Both strings are matched with case-sensitive contains against ResponseResult messages in
     * showDevice and selectDevice.
     */
    private String existedMessage = "Account already exists";
    private String codeKeyword = "code";

    private View.OnClickListener disclaimerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RegisterActivity.this, CommonWebViewActivity.class);
            intent.putExtra("TITLE",getString(R.string.disclaimer) );
            // The page URL is the shared ApiUrls base joined to the path for each page.
            intent.putExtra("URL", ApiUrls.htmlBaseUrl+ ApiUrls.termsPath);
            startActivity(intent);
        }
    };
    private View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RegisterActivity.this, CommonWebViewActivity.class);
            intent.putExtra("TITLE",getString(R.string.privacy) );
            intent.putExtra("URL", ApiUrls.htmlBaseUrl+ ApiUrls.privacyPolicyPath);
            startActivity(intent);
        }
    };

    /**
     * An EditLayout holds only one outer watcher, so calling this again on the same layout
     * replaces the earlier one.
     */
    private void clearErrorOnChange(EditLayout editLayout, final TextView error) {
        editLayout.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                error.setVisibility(View.GONE);
                registerError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoginActivity", "onCreate");
        setContentView(R.layout.activity_register);

        presenter = new RegisterPresenter(this);
        titleItem = findViewById(R.id.login_title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeButton = findViewById(R.id.getCode);
        usernameEdit = findViewById(R.id.username_edit);
        verCodeEdit = findViewById(R.id.vercode_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        pwd2Edit = findViewById(R.id.pwd2_edit);
        emailError = findViewById(R.id.email_error);
        pwdError = findViewById(R.id.pwd_error);
        vcodeError = findViewById(R.id.vcode_error);
        registerError = findViewById(R.id.register_error);
        favorCheckbox = findViewById(R.id.favor_checkbox);
        checkTips = findViewById(R.id.checktips);

        clearErrorOnChange(usernameEdit, emailError);
        clearErrorOnChange(pwdEdit, pwdError);
        // Both password fields share pwdError, so editing either one hides it.
        clearErrorOnChange(pwd2Edit, pwdError);
        clearErrorOnChange(verCodeEdit, vcodeError);
        verCodeEdit.hideLine();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while the button is not clickable. The countdown below is handed
                // this button.
                if (!getCodeButton.isClickable()) return;
                vcodeError.setVisibility(View.GONE);
                String username = usernameEdit.getEditText().toString().trim();
                // The email is checked first and the checkbox second. Only when both pass is the
                // code requested and the countdown started, given 60*1000 ms and a 1000 ms step.
                // The countdown starts whatever the request later returns.
                if (TextUtils.isEmpty(username) || !UserAccountClient.isEmailValid(username)) {
                    emailError.setVisibility(View.VISIBLE);
                } else {
                    if (!favorCheckbox.isChecked()) {
                        checkTips.setVisibility(View.VISIBLE);
                    } else {
                        presenter.onSearchError(username);
                        new CodeCountDownTimer(getCodeButton, 60 * 1000, 1000).start();
                    }
                }
            }
        });
        joinButton = findViewById(R.id.join_btn);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdit.getEditText().toString().trim();
                String password = pwdEdit.getEditText().toString();
                String password2 = pwd2Edit.getEditText().toString();
                String vercode = verCodeEdit.getEditText().toString();
                if (TextUtils.isEmpty(username) || !UserAccountClient.isEmailValid(username)) {
                    emailError.setVisibility(View.VISIBLE);
                    // The join path resets the email error text to email_no_available, because the
                    // result callbacks may have replaced it with email_existed.
                    emailError.setText(getResources().getString(R.string.email_no_available));
                } else {
                    // Checks run in order: email, code, password, then whether the two passwords
                    // match. For example, a valid email, code "1234" and passwords "abc" and "abd"
                    // reach the match check and show pwdError.
                    if (TextUtils.isEmpty(vercode)) {
                        vcodeError.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password)) {
                        pwdError.setVisibility(View.VISIBLE);
                    } else {
                        if (!password.equals(password2)) {
                            pwdError.setVisibility(View.VISIBLE);
                        } else {
                            // With the checkbox unchecked at this point, no request is made and no
                            // tip is shown.
                            if (favorCheckbox.isChecked()) {
                                // The code is read from the field again here, so it is the same
                                // value as vercode.
                                presenter.onDeviceFound(username, verCodeEdit.getEditText(), password);
                                joinButton.startLoading();
                            }
                        }
                    }
                }
                // The click is reported whether or not validation passed.
                BiReports.reportButtonClick("注册", "注册");
            }
        });
        privateText = findViewById(R.id.private_text);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.agree_to));
        ForegroundColorSpan termsColor = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan privacyColor = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The terms range is the first occurrence of user_terms inside agree_to, so that text must
        // appear within it.
        int termsStart = spannableString.toString().indexOf(getResources().getString(R.string.user_terms));
        int termsEnd = termsStart + getResources().getString(R.string.user_terms).length();
        // The privacy link is assumed to be the last part of agree_to; e.g. a 40-char string
        // ending in a 14-char policy name gives privacyStart=26, privacyEnd=40.
        int privacyStart = spannableString.length() - getResources().getString(R.string.private_policy).length();
        int privacyEnd = spannableString.length();
        Log.i("LoginActivity", "111-start=" + termsStart + ";end=" + termsEnd + ";start2=" + privacyStart + ";end2=" + privacyEnd);
        // The color spans and the click spans cover the same two ranges.
        spannableString.setSpan(termsColor, termsStart, termsEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyColor, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineClickSpan(disclaimerListener), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineClickSpan(privacyListener), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privateText.setText(spannableString);
        // LinkMovementMethod is what lets the click spans receive taps.
        privateText.setMovementMethod(LinkMovementMethod.getInstance());
        toLoginLayout = findViewById(R.id.toLogin);
        toLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                BiReports.reportButtonClick("登录", "注册");
            }
        });
        // Toggling the checkbox either way hides the agreement tip.
        favorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkTips.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    public void startSearch() {
        Toast.makeText(this, "register success", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showDevice(ResponseResult result) {
        Log.i("LoginActivity", "33333register-url=" + result);
        resetJoinButton();
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            registerError.setVisibility(View.VISIBLE);
        } else {
            String message = result.getMessage();
            if (message.contains(codeKeyword)) {
                vcodeError.setVisibility(View.VISIBLE);
            } else if (message.contains(existedMessage)) {
                emailError.setText(getResources().getString(R.string.email_existed));
                emailError.setVisibility(View.VISIBLE);
            } else {
                registerError.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void stopSearch() {
        // Restores the button and shows a toast from app_manager_tips_data_none.
        resetJoinButton();
        Toast.makeText(this, getString(R.string.app_manager_tips_data_none), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectDevice(ResponseResult result) {
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            vcodeError.setVisibility(View.VISIBLE);
        } else {
            String message = result.getMessage();
            if (message.contains(existedMessage)) {
                emailError.setText(getResources().getString(R.string.email_existed));
                emailError.setVisibility(View.VISIBLE);
            } else {
                vcodeError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetJoinButton() {
        // The label is restored from the sign_up string, because startLoading cleared it.
        joinButton.stopLoading(getResources().getString(R.string.sign_up));
    }
}
