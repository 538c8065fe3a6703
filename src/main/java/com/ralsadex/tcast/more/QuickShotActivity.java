/*
 * Screen-shot screen. It reports the button click and sends the user to ConnectActivity when
 * DeviceManager reports it is not connecting; otherwise it hosts a ShotFragment under a
 * ShotControlLayout. A request from the control's picture button calls shotFragment.refresh().
 * initFragment has to run before showShotFragment so that the fragment exists. After a
 * configuration change, the existing fragment is found again by its tag instead of being added
 * twice.
 */
package com.ralsadex.tcast.more;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.BiReports;
import unnamed.DeviceManager;
import unnamed.ShotFragment;

public class QuickShotActivity extends BaseActivity {
    private ShotControlLayout controlLayout;
    private ShotFragment shotFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BiReports.reportButtonClick(getResources().getString(R.string.bi_screen_shot), "");
        if(!DeviceManager.getInstance().isConnecting()){
            ConnectActivity.launch(this);
            // finish() only schedules the close; the rest of onCreate still runs.
            finish();
        }
        setContentView(R.layout.activity_quick_shot);

        TitleItem titleItem = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        controlLayout = (ShotControlLayout) findViewById(R.id.control_layout);
        controlLayout.setControlListener(new ShotControlLayout.OnControlListener() {

            @Override
            public void onShotRequested() {
                // shotFragment is assigned by initFragment later in onCreate, before any click can
                // arrive.
                shotFragment.refresh();
            }
        });
        controlLayout.resetGesture();

        initFragment(savedInstanceState);
        showShotFragment();
    }

    private void showShotFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!shotFragment.isAdded()) {
            // initFragment looks up the same tag, so the two strings must stay equal.
            transaction.add(R.id.shot_content, shotFragment, "fragment_tag_shot_pic");
        }
        transaction.show(shotFragment);
        transaction.commit();
    }

    /**
     * With no saved state a fresh fragment is made; after a restore, the fragment the
     * FragmentManager re-created is reused, and a new one is made only if none carries the tag.
     */
    private void initFragment(Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();
        if (savedInstanceState == null) {
            shotFragment = new ShotFragment();
        } else {
            shotFragment = (ShotFragment) fragmentManager.findFragmentByTag("fragment_tag_shot_pic");
            if(shotFragment == null) {
                shotFragment = new ShotFragment();
            }
        }
    }
}
