/*
 * Displays the device's local music in a list with an alphabet sidebar, and starts playback from a
 * clicked track. Loading starts in onCreate on a background thread, which fills the shared
 * musicList and then, if the fragment is still attached, builds the adapter and attaches it on the
 * UI thread. Touching a sidebar letter jumps to the first track in that section. Clicking a track
 * hands a window of neighbouring tracks to the audio player activity.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.tcast.localmedia.AudioPlayActivity;
import com.ralsadex.tcast.mediashare.SideBar;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends Fragment {
    private List<AudioMediaItem> musicList;
    private LocalMusicAdapter adapter;
    ListView listView;
    /**
     * Guards loadMusic so each fragment instance starts at most one loading thread.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicList = new ArrayList();
        loadMusic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_local_music);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty_tips));
        SideBar sidebar = (SideBar) rootView.findViewById(R.id.sb_sidebar);
        TextView tipView = (TextView) rootView.findViewById(R.id.tv_letters_tip);
        sidebar.setTextView(tipView);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter only exists once loading has finished, so touches before then do
                // nothing; -1 means no track starts with that letter.
                if (adapter != null) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skipped when the fragment is detached, so getActivity is available for building
                // the intent.
                if (isAdded()) {
                    PlayList playList = buildPlaylist(position);
                    if (playList != null) {
                        Intent intent = new Intent(getActivity(), AudioPlayActivity.class);
                        intent.putExtra("KEY_PLAY_LIST", playList);
                        startActivity(intent);
                    }
                }
            }
        });
        return rootView;
    }

    private void loadMusic() {
        if (!loaded) {
            loaded = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    musicList.addAll(AudioMediaItem.getLocalMusics(getActivity()));
                    // Skips binding if the fragment was detached while the query ran.
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter = new LocalMusicAdapter(getActivity(), listView, musicList);
                                listView.setAdapter(adapter);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 生成以当前现实的音乐为中心的音乐播放列表
     */
    private PlayList buildPlaylist(int clickPos) {
        int startPos;
        int endPos;
        int previousAddedNum = 50;
        int followingAddedNum = 50;
        int musicListSize = musicList.size();
        // The window reaches up to 50 tracks back. It ends before clickPos + 50, or at the list
        // end when fewer than 51 tracks remain from clickPos. Example: with 200 tracks, a click at
        // 120 gives positions 70 to 169 with current index 50, and a click at 10 gives 0 to 59
        // with index 10. With 30 tracks, a click at 25 gives 0 to 29 with index 25.
        startPos = (clickPos < previousAddedNum) ? 0 : clickPos - previousAddedNum;
        endPos = ((musicListSize - clickPos) < (followingAddedNum + 1)) ?
                musicListSize : clickPos + followingAddedNum;
        PlayList playList = new PlayList();
        for (int pos = startPos; pos < endPos; pos++) {
            playList.addMedia(musicList.get(pos));
        }
        // Either branch equals clickPos - startPos, so the current index always points back at the
        // clicked track.
        playList.setCurrentIndex(clickPos < previousAddedNum ? clickPos : previousAddedNum);
        return playList;
    }
}
