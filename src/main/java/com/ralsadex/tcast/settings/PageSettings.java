/*
 * Lets the user choose which of four main tabs opens first, storing the tab's title string. One
 * row is ticked: the stored title, or the home tab when nothing is stored. A tap saves the title
 * and moves the tick to that row without leaving the screen.
 */
package com.ralsadex.tcast.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.SelectItem;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.PersonalPrefs;

/**
 * Default page screen: stores the title of the tab the main screen opens on.
 */
public class PageSettings extends BaseActivity {
    public static final String PAGE_KEY = "com.ralsadex.globalnscreen.settings.mypage";
    private static final int[] PAGES = {R.string.home_title, R.string.category,
            R.string.title_applications, R.string.title_me};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_settings);
        TitleItem titleItem = (TitleItem) findViewById(R.id.select_settings_title);
        titleItem.setTitle(getString(R.string.default_page));
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayout rows = (LinearLayout) findViewById(R.id.select_settings_rows);
        // The stored value is the title as translated at the moment it was picked.
        String current = PersonalPrefs.getString(PAGE_KEY);
        for (int page : PAGES) {
            final String title = getString(page);
            final SelectItem item = new SelectItem(this);
            item.setTitle(title);
            // An empty value means no choice was made yet, so home is ticked by default.
            item.setSelectedItem(title.equals(current) || ("".equals(current) && page == R.string.home_title));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalPrefs.putString(PAGE_KEY, title);
                    // Walks every row, so exactly the tapped one ends up ticked.
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        ((SelectItem) rows.getChildAt(i)).setSelectedItem(rows.getChildAt(i) == item);
                    }
                }
            });
            rows.addView(item);
        }
    }
}
