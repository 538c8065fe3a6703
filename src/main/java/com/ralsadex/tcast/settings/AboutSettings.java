/*
 * Shows app information and links, and stores whether the next start should use the test servers.
 * The version comes from the package manager; update, terms and privacy rows open other
 * activities, and the web pages get their title and URL through intent extras. The checkbox only
 * writes the stored preference, while the static mode flag that callers read changes only through
 * enableDomainTestMode.
 */
package com.ralsadex.tcast.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.appinstall.CommonWebViewActivity;
import com.ralsadex.tcast.update.UpdateActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.ApiUrls;
import unnamed.PersonalPrefs;

/**
 * About screen: the version, the update check, the terms and privacy pages, and the switch that
 * starts the app on the test servers next time.
 */
public class AboutSettings extends BaseActivity {
    /**
     * Preference key shared by the checkbox and isTestServerRequested.
     */
    public static final String DOMAIN_TEST_KEY = "is_domain_test";
    /**
     * Process-wide flag; starts false and is only ever set to true here.
     */
    private static boolean domainTestMode = false;

    /**
     * Whether the test servers were asked for at the last run (read once at start).
     */
    public static boolean isTestServerRequested(Context context) {
        // Reads the stored preference on every call; the context argument is not read.
        return PersonalPrefs.getBoolean(DOMAIN_TEST_KEY);
    }

    public static void enableDomainTestMode() {
        domainTestMode = true;
    }

    /**
     * Returns the in-memory flag, not the stored preference.
     */
    public static boolean isDomainTestMode(Context context) {
        return domainTestMode;
    }

    /**
     * Returns the same flag as isDomainTestMode.
     */
    public static boolean isTestEnvironment(Context context) {
        return domainTestMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_settings);
        TitleItem titleItem = (TitleItem) findViewById(R.id.about_title);
        titleItem.setTitle(getString(R.string.about));
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            version.setText(getString(R.string.version) + " "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the label shows only the word for version, without a
            // number.
            version.setText(R.string.version);
        }
        findViewById(R.id.about_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutSettings.this, UpdateActivity.class));
            }
        });
        findViewById(R.id.about_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL is the shared HTML base URL joined directly with the path, with no
                // separator added.
                openPage(getString(R.string.disclaimer), ApiUrls.htmlBaseUrl + ApiUrls.termsPath);
            }
        });
        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(getString(R.string.privacy), ApiUrls.htmlBaseUrl + ApiUrls.privacyPolicyPath);
            }
        });
        CheckBox testSwitch = (CheckBox) findViewById(R.id.about_domain_test);
        // Shows the stored choice, which may differ from the mode this run is using.
        testSwitch.setChecked(PersonalPrefs.getBoolean(DOMAIN_TEST_KEY));
        testSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once on each toggle; it only affects code that reads the preference
                // later.
                PersonalPrefs.putBoolean(DOMAIN_TEST_KEY, isChecked);
            }
        });
    }

    private void openPage(String title, String url) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        // CommonWebViewActivity reads these exact extra keys, "TITLE" and "URL".
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        startActivity(intent);
    }
}
