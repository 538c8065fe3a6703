/*
 * Lists a fixed set of languages and stores the one picked, then rebuilds the app in it. Each
 * row's name is written in its own language. A tap saves the language code, refreshes the
 * application locale, closes every open activity and opens the welcome screen again.
 */
package com.ralsadex.tcast.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.view.SelectItem;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.PersonalPrefs;

/**
 * Language screen: picking a language stores it and restarts the app in it.
 */
public class LanguageSettings extends BaseActivity {
    public static final String LANGUAGE_KEY = "com.ralsadex.globalnscreen.settings.mylanguage";
    /**
     * The order here is the order of the rows on screen.
     */
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN,
            new Locale("es"), new Locale("pt"), new Locale("ru"), new Locale("ar"), Locale.ITALIAN};

    /**
     * The languages offered: each row has its "locale" and its "name" in that language.
     */
    public static ArrayList<HashMap<String, Object>> getLanguages(Context context) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (Locale locale : LOCALES) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("locale", locale);
            // The name in the locale itself, e.g. Locale.FRENCH gives "français", so each user can
            // find their own language.
            row.put("name", locale.getDisplayLanguage(locale));
            list.add(row);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_settings);
        TitleItem titleItem = (TitleItem) findViewById(R.id.select_settings_title);
        titleItem.setTitle(getString(R.string.language));
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout rows = (LinearLayout) findViewById(R.id.select_settings_rows);
        String current = PersonalPrefs.getString(LANGUAGE_KEY);
        // An empty stored value means no choice was made yet, so the system language decides which
        // row is ticked.
        if ("".equals(current)) {
            current = getResources().getConfiguration().locale.getLanguage();
        }
        for (HashMap<String, Object> row : getLanguages(this)) {
            final Locale locale = (Locale) row.get("locale");
            SelectItem item = new SelectItem(this);
            item.setTitle((String) row.get("name"));
            // Compares two-letter language codes, e.g. "fr" with "fr"; country parts are not
            // compared.
            item.setSelectedItem(locale.getLanguage().equals(current));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPrefs.putString(LANGUAGE_KEY, locale.getLanguage());
                    NScreenApplication application = (NScreenApplication) getApplication();
                    // The locale must be updated before the welcome screen starts, so the new
                    // screens load strings in the new language.
                    application.updateLocale();
                    application.finishAllActivities();
                    AppUtils.openWelcomeActivity(LanguageSettings.this);
                }
            });
            rows.addView(item);
        }
    }
}
