/*
 * Runs a password-reset screen: the user enters an email, asks for a verification code, then
 * enters the code and a new password twice. Each button checks its input locally first. The
 * code-request click passes the email to the presenter held in scanListener through onScanError,
 * and the reset click passes email, code and password through onScanFound. The
 * ScanContract.ScanPresenter callbacks implemented here turn the server's message text into inline
 * errors or a toast, and startScan closes the screen. Each inline error is hidden again as soon as
 * its field is edited.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.CodeCountDownTimer;
import unnamed.ResponseResult;
import unnamed.ScanContract;
import unnamed.ResetPasswordPresenter;
import unnamed.UserAccountClient;

public class ResetPWDActivity extends InputMethodBaseActivity implements ScanContract.ScanPresenter {

    private TitleItem titleItem;
    private LoadingBtnLayout resetBtn;
    private EditLayout emailEdit;
    private EditLayout vcodeEdit;
    private EditLayout pwdEdit;
    private EditLayout pwd2Edit;
    private TextView getCodeText;
    private ScanContract.ScanListener scanListener;
    private TextView emailError;
    private TextView pwdError;
    private TextView vcodeError;
    private TextView resetError;

    // Substrings looked for in the server's error messages
    private String accountNotExistMsg = "This account doesn't exist";
    /**
     * Any message containing this lowercase word anywhere counts as a code problem in showScanned,
     * which tests it before accountNotExistMsg, so a message matching both shows only the code
     * error.
     */
    private String codeKeyword = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoginActivity", "onCreate");
        setContentView(R.layout.activity_resetpwd);
        scanListener = new ResetPasswordPresenter(this);
        titleItem = (TitleItem) findViewById(R.id.login_title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getCodeText = (TextView)findViewById(R.id.getCode);
        emailEdit = (EditLayout)findViewById(R.id.username_edit);
        // The caller may pass the address in the "username" extra so the user need not type it
        // again.
        String mail = getIntent().getStringExtra("username");
        emailEdit.setText(mail);
        vcodeEdit = (EditLayout)findViewById(R.id.vercode_edit);
        pwdEdit = (EditLayout)findViewById(R.id.pwd_edit);
        pwd2Edit = (EditLayout)findViewById(R.id.pwd2_edit);
        emailError = (TextView) findViewById(R.id.email_error);
        pwdError = (TextView) findViewById(R.id.pwd_error);
        vcodeError = (TextView) findViewById(R.id.vcode_error);
        resetError = (TextView) findViewById(R.id.reset_error);
        // Both password fields share pwdError, and every bound field also hides resetError, so
        // editing any field clears the general failure line.
        bindErrorHider(emailEdit, emailError);
        bindErrorHider(pwdEdit, pwdError);
        bindErrorHider(pwd2Edit, pwdError);
        bindErrorHider(vcodeEdit, vcodeError);
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCodeText.isClickable()){
                    vcodeError.setVisibility(View.GONE);
                    String email = emailEdit.getEditText().toString().trim();
                    // The 60000 ms countdown with 1000 ms steps starts only after a non-empty,
                    // valid email has been handed to the presenter; an invalid email starts
                    // nothing.
                    if(!TextUtils.isEmpty(email) && UserAccountClient.isEmailValid(email)){
                        scanListener.onScanError(email);
                        new CodeCountDownTimer(getCodeText, 60000L, 1000L).start();
                    }else{
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(getResources().getString(R.string.email_no_available));
                    }
                }
            }
        });
        resetBtn = (LoadingBtnLayout)findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getEditText().toString().trim();
                String pwd = pwdEdit.getEditText().toString();
                String confirmPwd = pwd2Edit.getEditText().toString();
                String vcode = vcodeEdit.getEditText().toString();
                // Checks run in the order email, code, password, and each failure returns at once,
                // so one click shows at most one new error.
                if(TextUtils.isEmpty(email) || !UserAccountClient.isEmailValid(email)) {
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText(getResources().getString(R.string.email_no_available));
                    return;
                }
                if(TextUtils.isEmpty(vcode)) {
                    vcodeError.setVisibility(View.VISIBLE);
                    return;
                }
                if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd)){
                    pwdError.setVisibility(View.VISIBLE);
                    return;
                }
                // Exact comparison with no trimming, so "abc " and "abc" count as different and
                // only pwdError appears; the email, by contrast, is trimmed.
                if(pwd.equals(confirmPwd)){
                    scanListener.onScanFound(email, vcodeEdit.getEditText(), pwdEdit.getEditText());
                    // Loading starts only after the request is handed over; every path in
                    // showScanned and stopScan ends it through finishLoading.
                    resetBtn.startLoading();
                }else{
                    pwdError.setVisibility(View.VISIBLE);
                }
            }
        });

        vcodeEdit.hideLine();
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so the presenter does not hold
        // this screen through it.
        return getApplicationContext();
    }

    @Override
    public void startScan() {
        finish();
    }

    @Override
    public void showScanned(ResponseResult result) {
        Log.i("LoginActivity", "33333Login-url=" + result);
        // The button is reset before the message is read, so it stops loading on every outcome,
        // including a null result.
        finishLoading();
        if(result != null && !TextUtils.isEmpty(result.getMessage())){
            String msg = result.getMessage();
            // For example, "Invalid code" shows the code error, "This account doesn't exist" shows
            // the email error, and any other non-empty text, or none at all, shows resetError.
            if(msg.contains(codeKeyword)){
                vcodeError.setVisibility(View.VISIBLE);
            }else if(msg.contains(accountNotExistMsg)){
                emailError.setText(getResources().getString(R.string.email_not_existed));
                emailError.setVisibility(View.VISIBLE);
            }else
                resetError.setVisibility(View.VISIBLE);
        }else
            resetError.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopScan() {
        finishLoading();
        Toast.makeText(this, getString(R.string.app_manager_tips_data_none), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectScanned(ResponseResult result) {
        // Only the account-missing text is told apart here; every other message, an empty one or a
        // null result shows the code error.
        if(result != null && !TextUtils.isEmpty(result.getMessage())){
            if(result.getMessage().contains(accountNotExistMsg)){
                emailError.setText(getResources().getString(R.string.email_not_existed));
                emailError.setVisibility(View.VISIBLE);
            }else
                vcodeError.setVisibility(View.VISIBLE);
        }else
            vcodeError.setVisibility(View.VISIBLE);
    }

    private void finishLoading(){
        // Stops the spinner and puts the R.string.complete text on the button.
        resetBtn.stopLoading(getResources().getString(R.string.complete));
    }

    /**
     * Clears the given error view and resetError on every keystroke; the other two watcher methods
     * are left empty.
     */
    private void bindErrorHider(EditLayout editLayout, final TextView errorView) {
        editLayout.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorView.setVisibility(View.GONE);
                resetError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
