/*
 * Lists the device's documents and, on a tap, sends the chosen one to the connected device to be
 * opened by WPS. onCreate loads the document list and a player config. onCreateView binds the list
 * to LocalDocAdapter and sets the click handler. With a device connected the handler reports the
 * play request; otherwise it opens the connection screen.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tcastsdk.mediacontroller.bean.PlayerInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

public class LocalDocFragment extends Fragment {

    private List<DocInfo> docInfos;

    private PlayerSource playerConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment creation; documents added later appear only when the fragment
        // is created again.
        docInfos = DocInfo
                .getDocInfoList(getActivity());

        // Looks up the config for type "13"; the click handler replaces it with a fixed WPS config
        // before use.
        playerConfig = PlayerConfigUtil.findPlayerByType(getActivity(),
                "13");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with the container's context; the inflater argument goes unused.
        View
                view = View.inflate(container.getContext(), R.layout.fragment_local_doc, null);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new LocalDocAdapter(docInfos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // The adapter returns the DocInfo at this position from the list loaded in
                // onCreate.
                DocInfo item = (DocInfo) adapter.getItem(position);
                if (DeviceManager.getInstance().isConnecting()) {

                    // Package, class, names, run type and source are fixed here. Action, APK URL
                    // and player type are not set, so they are copied below as the new object
                    // holds them.
                    playerConfig = new PlayerSource();
                    playerConfig.setPackgename("cn.wps.moffice_i18n_TV");
                    playerConfig
                            .setClassname("cn.wps.moffice.documentmanager.PreStartActivity2");
                    playerConfig.setPlayername("WPS");
                    playerConfig.setRuntype("1");
                    playerConfig.setSourcename("WPS");
                    if (playerConfig == null) {
                        Toast.makeText(getActivity(),
                                R.string.unsupportfunction,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Copies the config field by field into the SDK's PlayerInfo, which is
                        // passed to reportPlayerInfo with the JSON parameters.
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.setAction(playerConfig.getAction());
                        playerInfo.setApkUrl(playerConfig
                                .getApkurl());
                        playerInfo.setClassName(playerConfig
                                .getClassname());
                        playerInfo.setPackageName(playerConfig
                                .getPackgename());
                        playerInfo.setPlayerName(playerConfig
                                .getPlayername());
                        playerInfo.setPlayertype(playerConfig
                                .getPlayertype());
                        playerInfo.setRunType(playerConfig
                                .getRuntype());
                        playerInfo.setSourceName(playerConfig
                                .getSourcename());

                        // The size goes into the JSON as text, concatenated with an empty string.
                        String jsonParams = PlayJsonUtils.buildPlayParamJson(
                                item.getTitle(),
                                item.getUrl(), "" + item.getSize());
                        PlayerInfoReporter.getInstance().reportPlayerInfo(
                                playerInfo,
                                jsonParams);

                        // Records a separate analytics event tagged "document", apart from the
                        // player report.
                        BiReports.reportLocalMedia("document");


                        Toast.makeText(getActivity(), item.getTitle() +
                                getString(R.string.string_sent), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no connection, the tap only opens the connection screen and nothing is
                    // sent.
                    ConnectActivity.launch(getActivity());
                }
            }
        });
        return view;
    }

}
