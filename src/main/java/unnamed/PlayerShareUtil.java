/*
 * Sends video links to the player on a connected device and keeps the chosen player's description.
 * The player's eight fields are kept in the private "playerinfo" SharedPreferences, written by
 * savePlayerInfo and read back by loadPlayerInfo with fixed defaults. syncPlayersBySource fetches
 * the player list on a new thread, stores the whole response on the application, and saves the
 * entry whose player type matches a source id. saveHistory stamps a history row and replaces any
 * older row with the same vid.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.tcast.MainService;
import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.connection.view.ConnectActivity;
import com.ralsadex.tvremote.R;

import java.util.HashMap;
import java.util.List;

/**
 * desciption: util for share to player, get or set player info
 */
public class PlayerShareUtil {

    private static String tag = PlayerShareUtil.class.getName();
    /**
     * desciption: 分享到播放器
     */
    public static boolean shareToPlayer(CountItem content, Context context,PlayerSource player) {
        // Starts true. It becomes false when no device is connecting, in which case the connect
        // screen opens, or when online share is unsupported, in which case a message is shown.
        boolean sendSuc = true;
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("filmname", content.getName());
        if(DeviceManager.getInstance().isConnecting()){
            DeviceFunctionConfig.getFunctionCode();
            // A null player falls back to the one stored in preferences.
            if(player==null){
                player = loadPlayerInfo(context);
            }

            Log.i(tag, "SearchDeviceService.isIsSupportOLShare() = " + DeviceFunctionConfig.isSupportOnlineShare());

            if (DeviceFunctionConfig.isSupportOnlineShare()) {
                // Message 224 carries the player description and the link as one string. The
                // fields are joined by ">>" in the order runtype, player name, apk URL, package,
                // class, action, link, player type.
                MainService.sendMessage(224, player.getRuntype() + ">>"
                        + player.getPlayername() + ">>" + player.getApkurl() + ">>"
                        + player.getPackgename() + ">>" + player.getClassname() + ">>"
                        + player.getAction()+">>"+ content.getLink()+">>"+player.getPlayertype());

                Log.i(tag, "send 224-->"+ player.getRuntype() + ">>"
                        + player.getPlayername() + ">>" + player.getApkurl() + ">>"
                        + player.getPackgename() + ">>" + player.getClassname() + ">>"
                        + player.getAction()+">>"+ content.getLink()+">>"+player.getPlayertype());

                Toast.makeText(context,context.getString(R.string.sending),Toast.LENGTH_LONG).show();
            }else {
                sendSuc = false;
                Toast.makeText(context,context.getString(R.string.unsupportfunction),Toast.LENGTH_LONG).show();
            }
        }else{
            sendSuc = false;
            ConnectActivity.launch(context);
        }

        return sendSuc;
    }

    /**
     * desciption: 获取播放器信息
     * param: context
     */
    public static PlayerSource loadPlayerInfo(Context context) {

        PlayerSource player = new PlayerSource();
        SharedPreferences preference = context.getSharedPreferences("playerinfo", Context.MODE_PRIVATE);

        // Each key is read with a fixed default, so before any savePlayerInfo call this returns a
        // built-in default player.
        player.setPlayertype(preference.getString("playertype","41"));
        player.setPlayername(preference.getString("playername","Youtube"));
        player.setApkurl(preference.getString("apkurl","http://s3s.lecloud.com/tcast/player/YouTubeLeanback.apk"));
        player.setRuntype(preference.getString("runtype","6"));
        player.setPackgename(preference.getString("packgename","com.google.android.youtube.tv"));
        player.setClassname(preference.getString("classname","com.google.android.apps.youtube.tv.activity.TvGuideActivity"));
        player.setAction(preference.getString("action",""));
        player.setSourcename(preference.getString("sourcename","Youtube"));

        return player;
    }

    /**
     * desciption: 保存记录
     */
    public static void saveHistory(HistoryItem item, Context context) {
        String timeNow = HistoryDateUtils.currentTimestamp();
        // The first eight characters of the timestamp are stored as the date part, so
        // currentTimestamp must return at least eight characters or substring throws.
        String datetimeNow = timeNow.substring(0, 8);
        item.setReceivedtime(timeNow);
        item.setReceivedDatetime(datetimeNow);
        // Deleting and then inserting by vid keeps one row per video, carrying the new times.
        OnlineVideoDbUtil.deleteVideo(context, "HistoryTableName", item.getVid());
        OnlineVideoDbUtil.insertVideo(context, "HistoryTableName", item);
    }

    public static void syncPlayersBySource(final Context context,final String sourceId){//同步播放器信息
        Log.i(tag, "sourceId=" + sourceId);
        // Returns at once on a null context or source id; otherwise the fetch runs on a new thread
        // and results arrive through callbacks.
        if (null == sourceId || null == context) {
            return;
        }
        Thread getPlayerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(context).fetchPlayerList(new ApiClient.ListCallback() {

                    @Override
                    public void onSuccess(List list) {
                        // A null or empty result stores nothing, leaving the previous config and
                        // player in place.
                        if (null == list || list.size() <= 0) {
                            return;
                        }
                        // Only the first element is used, and it must be a PlayerSourceResponse or
                        // the cast throws.
                        PlayerSourceResponse responseList = (PlayerSourceResponse) list.get(0);
                        PlayerShareUtil.saveConfig(responseList, context);
                        PlayerSource[] playerList = responseList.getData();
                        if(playerList !=null && playerList.length>0){
                            // Each player whose type equals sourceId is written; if several match,
                            // the last one overwrites the others.
                            for(PlayerSource playerItem : playerList){
                                if(!sourceId.equals(playerItem.getPlayertype())){
                                    continue;
                                }
                                PlayerShareUtil.savePlayerInfo(playerItem, context);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // On a fetch error, the built-in default config is stored and filtered in
                        // the same way.
                        PlayerSourceResponse playerSourceResponse = PlayerConfigUtil.getDefaultPlayer();
                        PlayerShareUtil.saveConfig(playerSourceResponse, context);
                        PlayerSource[] playerList = playerSourceResponse.getData();
                        for(PlayerSource playerItem : playerList){
                            if(!sourceId.equals(playerItem.getPlayertype())){
                                continue;
                            }
                            PlayerShareUtil.savePlayerInfo(playerItem, context);
                        }
                    }

                });
            }
        });
        getPlayerThread.start();
    }

    /**
     * description: 保存信息至内存和持久存储
     * */
    public static void savePlayerInfo(PlayerSource player, Context context) {
        // Writes the same eight keys that loadPlayerInfo reads. commit blocks until the write is
        // done, and its boolean result is ignored.
        SharedPreferences preference = context.getSharedPreferences("playerinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        editor.putString("playertype", player.getPlayertype());
        editor.putString("playername", player.getPlayername());
        editor.putString("apkurl", player.getApkurl());
        editor.putString("runtype", player.getRuntype());
        editor.putString("packgename", player.getPackgename());
        editor.putString("classname", player.getClassname());
        editor.putString("action", player.getAction());
        editor.putString("sourcename", player.getSourcename());
        editor.commit();
    }

    /**
     * description: 保存信息至内存
     * */
    public static void saveConfig(PlayerSourceResponse config, Context context) {
        ((NScreenApplication) context.getApplicationContext()).setSessionInfo(config);
    }


}
