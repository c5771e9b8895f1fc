package custom;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Wraps one MediaPlayer and toggles play and pause for one file path at a time.
 */
public class CustomMediaPlayer {

    public static final int PLAYING = 1;
    public static final int STOPED = 2;
    public static final int PUSED = 3;
    /**
     * Starts empty so the first play call always takes the new-file branch.
     */
    String filePath = "";

    private String mediaId = "-";
    private int playState = CustomMediaPlayer.STOPED;
    MediaPlayer mediaPlayer;

    public CustomMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }


    public int playState() {
        return this.playState;
    }

    public String getId() {
        return mediaId;
    }

    /**
     * Same path toggles between pause and start; a new path stops and releases the old player and
     * prepares a fresh one synchronously before starting. The path is kept only once prepared, so
     * a failed preparation starts nothing and is tried again on the next call.
     */
    public CustomMediaPlayer play(String filePath, String mediaId) {
        this.mediaId = mediaId;
        boolean mediaIsPlaying = false;
        if (this.filePath.equals(filePath)) {
            try {
                // isPlaying throws on a player in a bad state; that is read as not playing, so
                // playback is restarted.
                mediaIsPlaying = mediaPlayer.isPlaying();
            } catch (Exception ex) {
            }
        } else {
            this.filePath = "";
            try {
                playState = CustomMediaPlayer.STOPED;
                mediaPlayer.stop();
                mediaPlayer.release();
                // A released player cannot be reused, so a new instance is needed for every new
                // source.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                this.filePath = filePath;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.i("log", "mediaIsPlaying:" + mediaIsPlaying);
        if (mediaIsPlaying) {
            mediaPlayer.pause();
            playState = CustomMediaPlayer.PUSED;
        } else if (this.filePath.equals(filePath)) {
            try {
                Log.i("log", "filePath2:" + this.filePath);
                // The state is set to PLAYING only after start returns, so it stays as it was
                // when start throws.
                mediaPlayer.start();
                playState = CustomMediaPlayer.PLAYING;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return this;

    }


}
