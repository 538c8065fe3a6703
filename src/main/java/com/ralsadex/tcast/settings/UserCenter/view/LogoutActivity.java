/*
 * Shows the stored username as a read-only field and, on logout, writes empty strings to the
 * stored token, username and freshtoken values, then closes. Each click is reported through
 * BiReports after the screen finishes.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.BiReports;
import unnamed.PersonalPrefs;

public class LogoutActivity extends BaseActivity {
    private TitleItem titleItem;
    private EditLayout usernameEdit;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoginActivity", "onCreate");
        setContentView(R.layout.activity_logout);

        titleItem = findViewById(R.id.login_title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        usernameEdit = findViewById(R.id.username_edit);
        // The text is set before disableInput and hideClearButton. This order matters because
        // EditLayout shows its clear button again on any change with text, and with input disabled
        // no later change is expected.
        usernameEdit.setText(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.username"));
        usernameEdit.disableInput();
        usernameEdit.hideClearButton();
        usernameEdit.setTextColor(getResources().getColor(R.color.search_text_tip));

        logoutButton = findViewById(R.id.login_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three keys are overwritten with empty strings, not removed, before finish is
                // called.
                PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.token", "");
                PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.username", "");
                PersonalPrefs.putString("com.ralsadex.nscreen.usercenter.freshtoken", "");
                finish();
                BiReports.reportButtonClick("登出", "登出");
            }
        });
    }
}
