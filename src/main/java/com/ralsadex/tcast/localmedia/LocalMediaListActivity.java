/*
 * Shows the media of one folder in a grid and opens a player for the tapped item. The folder
 * arrives as a serialized MediaFolder under MEDIA_DIR_KEY. Type 1 opens PicturePlayActivity with a
 * PlayList that starts at the tapped position. Type 2 opens VideoPlayerActivity with that single
 * item, and other types ignore taps.
 */
package com.ralsadex.tcast.localmedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaFolder;
import unnamed.DocInfo;
import unnamed.MediaGridAdapter;
import unnamed.PlayList;

public class LocalMediaListActivity extends BaseActivity {
    int mediaType;
    /**
     * Filled in loadMedia with each media's file path, in folder order.
     */
    ArrayList<String> filePaths;

    MediaFolder mediaDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        floatRemoteEnabled = true;
        loadMedia();
    }


    private void loadMedia() {
        mediaDir = (MediaFolder) getIntent().getSerializableExtra("MEDIA_DIR_KEY");
        if (mediaDir == null) {
            // finish does not stop the rest of onCreate, so the else branch is what keeps the
            // views from being set up with a null folder.
            finish();
        } else {
            mediaType = mediaDir.getType();
            List<DocInfo> medias = mediaDir.getMedias();
            filePaths = new ArrayList<>();
            for (DocInfo media : medias) {
                filePaths.add(media.getFilePath());
            }

            TitleItem title = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
            title.setTitle(mediaDir.getName());
            title.setOnBackBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            GridView gridView = (GridView) findViewById(R.id.gv_images);
            gridView.setAdapter(new MediaGridAdapter(this, gridView, mediaDir.getMedias()));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes straight into getMedias(), because the adapter was
                    // built from the same list.
                    if (mediaType == 1) {
                        //play image
                        PlayList playlist = new PlayList();
                        playlist.setList(mediaDir.getMedias(), position);
                        Intent intent = new Intent(LocalMediaListActivity.this, PicturePlayActivity.class);
                        intent.putExtra("KEY_PLAY_LIST", playlist);
                        startActivity(intent);
                    } else if (mediaType == 2) {
                        //play video
                        if (mediaDir.getMedias() != null && !mediaDir.getMedias().isEmpty()) {
                            DocInfo media = mediaDir.getMedias().get(position);
                            if (media != null) {
                                Intent intent = new Intent(LocalMediaListActivity.this, VideoPlayerActivity.class);
                                intent.putExtra("EXTRA_KEY_MEDIA", media);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }
}
