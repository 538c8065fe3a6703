/*
 * Hosts one local-media browsing fragment chosen by the TYPE intent extra: photo or video gallery,
 * music, or documents. A title bar above it has a back button that closes the screen. start is the
 * entry point and opens the connect screen instead when no device is connected. onCreate reads the
 * type, defaulting to 1001, and switchFragment puts the matching fragment into the container and
 * sets the title.
 */
package com.ralsadex.tcast.localmedia;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.BiReports;
import unnamed.DeviceManager;
import unnamed.LocalDocFragment;
import unnamed.LocalGalleryFragment;
import unnamed.LocalMusicFragment;

public class LocalMediaActivity extends BaseActivity {


    private LocalGalleryFragment mediaFragment;
    private LocalMusicFragment musicFragment;
    private LocalDocFragment wpsFragment;

    private FrameLayout fragmentContainer;
    private TitleItem titleItem;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_media);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_conatiner);
        // A value outside 1001 to 1004 matches no branch in switchFragment. The title stays
        // media_title and an empty transaction is committed.
        type = getIntent().getIntExtra("TYPE", 1001);
        floatRemoteEnabled = true;
        titleItem = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
        titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleItem.setTitle(getString(R.string.media_title));
        switchFragment(type);
    }


    /**
     * Each call replaces the fragment in the container, also one restored with the activity, with
     * a new one; photo and video share one field.
     */
    private void switchFragment(int type) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // 1001 and 1002 use the same gallery fragment class, told apart by the argument 1 or 2.
        // Each also records a button-click report.
        if (type == 1001) {
            titleItem.setTitle(getString(R.string.media_photo));
            if (mediaFragment != null) {
                transaction.remove(mediaFragment);
            }
            mediaFragment = LocalGalleryFragment.newInstance(1);
            transaction.replace(R.id.fragment_conatiner, mediaFragment, null);
            transaction.show(mediaFragment);

            BiReports.reportButtonClick(getResources().getString(R.string.bi_cast_photo), "");
        } else if (type == 1002) {
            titleItem.setTitle(getString(R.string.media_video));
            if (mediaFragment != null) {
                transaction.remove(mediaFragment);
            }
            mediaFragment = LocalGalleryFragment.newInstance(2);
            transaction.replace(R.id.fragment_conatiner, mediaFragment, null);
            transaction.show(mediaFragment);

            BiReports.reportButtonClick(getResources().getString(R.string.bi_cast_video), "");

        } else if (type == 1003) {
            titleItem.setTitle(getString(R.string.media_music));
            if (musicFragment != null) {
                transaction.remove(musicFragment);
            }
            musicFragment = new LocalMusicFragment();
            transaction.replace(R.id.fragment_conatiner, musicFragment, null);

            BiReports.reportButtonClick(getResources().getString(R.string.bi_cast_music), "");

        } else if (type == 1004) {
            titleItem.setTitle(getString(R.string.media_WPS));
            if (wpsFragment != null) {
                transaction.remove(wpsFragment);
            }
            // The document branch sends no click report, unlike the other three.
            wpsFragment = new LocalDocFragment();
            transaction.replace(R.id.fragment_conatiner, wpsFragment, null);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The change may then be missing when the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    public static void start(Context context, int type) {
        // No TYPE is passed on when unconnected, so the requested media type is dropped and the
        // user must open this screen again after connecting.
        if (!DeviceManager.getInstance().isConnecting()) {
            ConnectActivity.launch(context);
        } else {
            Intent intent = new Intent(context, LocalMediaActivity.class);
            intent.putExtra("TYPE", type);
            context.startActivity(intent);
        }
    }

}
