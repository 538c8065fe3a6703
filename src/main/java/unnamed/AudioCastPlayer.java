/*
 * Keeps a single player that sends the phone's song list to the TV and reports the TV's answers to
 * one listener. getInstance creates the player and adds it to DeviceManager's state listeners.
 * play and playList replace the list, and playIndex sends it. State lines from the TV arrive
 * through onTvState, which updates the kept index and calls the listener.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.AudioInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays music on the TV: `132>>index>>{list}`; the TV reports state, position and index.
 */
public class AudioCastPlayer extends CastPlayerBase {
    private static AudioCastPlayer instance;
    private OnPlayListener listener;
    private List<AudioInfo> list = new ArrayList<>();
    private int index;

    public interface OnPlayListener {
        void onProgressUpdated(int currentIndex, int mediaState);

        void onPlayStateChanged(int previousState, int newState);

        void onPlayModeChanged(int mode);

        void onPlayIndexChanged(int index);
    }

    private AudioCastPlayer() {
        super("Audio");
    }

    /**
     * Synchronized so only one instance is created and registered with DeviceManager.
     */
    public static synchronized AudioCastPlayer getInstance() {
        if (instance == null) {
            instance = new AudioCastPlayer();
            DeviceManager.getInstance().addStateListener(instance);
        }
        return instance;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTvState(int previousState, int newState, int newIndex) {
        // Without a listener, the reported index is not stored either.
        if (listener == null) {
            return;
        }
        if (newState != previousState) {
            listener.onPlayStateChanged(previousState, newState);
        }
        // An index of -1 means the line carried none, so the kept index stays as it is.
        if (newIndex >= 0 && newIndex != index) {
            index = newIndex;
            listener.onPlayIndexChanged(newIndex);
        }
        listener.onProgressUpdated(index, newState);
    }

    /** The TV takes a whole list. */
    public boolean supportsPlaylist() {
        return true;
    }

    public void play(AudioInfo audioInfo) {
        playList(0, Collections.singletonList(audioInfo));
    }

    public void playList(int index, List<AudioInfo> audioInfos) {
        // Copies the list, so later changes to the caller's list do not alter what is sent.
        this.list = new ArrayList<>(audioInfos);
        playIndex(index);
    }

    public void playIndex(int index) {
        this.index = index;
        state = 2;
        CmdCode132 play = new CmdCode132();
        // For example, index 1 gives "1>>" followed by the JSON of the whole list.
        play.payload = index + ">>" + AudioListSerializer.toJson(list);
        send(play);
    }
}
