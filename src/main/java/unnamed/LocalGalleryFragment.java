/*
 * Lists the phone's picture or video folders: the type from newInstance is kept in the arguments,
 * folders are read on a background thread and put into the list on the UI thread, and a tap opens
 * LocalMediaListActivity with that folder.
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

import com.ralsadex.tcast.localmedia.LocalMediaListActivity;
import com.ralsadex.tvremote.R;

import java.util.List;

/**
 * The picture (1) or video (2) folders of the phone; a tap opens the folder's grid.
 */
public class LocalGalleryFragment extends Fragment {
    private ListView listView;

    public static LocalGalleryFragment newInstance(int type) {
        LocalGalleryFragment fragment = new LocalGalleryFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the type survives when the system re-creates the fragment.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_gallery, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_local_gallery);
        // The empty view shows while no adapter is set, so the tips also appear until loading
        // ends.
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty_tips));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaFolder folder = ((AlbumAdapter) parent.getAdapter()).getAlbum(position);
                // Passed as an intent extra, so MediaFolder must be Serializable or Parcelable for
                // this putExtra to compile.
                startActivity(new Intent(getActivity(), LocalMediaListActivity.class).putExtra("MEDIA_DIR_KEY", folder));
            }
        });
        final int type = getArguments().getInt("type");
        // A new thread on each onCreateView keeps the folder scan off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaFolder> folders = DocInfo.getMediaDirectory(getActivity(), type);
                // Skips the update when the fragment was detached during the scan.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new AlbumAdapter(getActivity(), listView, folders));
                        }
                    });
                }
            }
        }).start();
        return rootView;
    }
}
