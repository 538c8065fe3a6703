/*
 * Defines the contract a media player exposes: prepare a DocInfo, play, pause and seek it, report
 * its state and timing, and notify one registered listener.
 */
package unnamed;

public interface PlayerControl {
    interface PlayerListener {
        void onStateChanged(int playState);
        void onCompletion();
        void onMediaChanged(DocInfo media);
    }

    void setListener(PlayerListener listener);
    void setVisible(boolean visible);
    void prepare(DocInfo media);
    void play();
    void pause();
    void seekTo(int pos);

    int getPlayState();
    int getDuration();
    int getBufferPercentage();
    int getCurrentPosition();
}
