package unnamed;

import javafx.application.Platform;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

/** Moves a media player (JavaFX) to a time of its clip; the player is driven on the JavaFX thread. */
public class PlayerControl {

    private final MediaPlayer player;

    public PlayerControl(MediaPlayer player) {
        this.player = player;
    }

    /**
     * Moves the player to {@code clipStart + position} milliseconds.
     *
     * @param clipStart where the clip starts in the media, in milliseconds
     * @param position  the time in the clip, in milliseconds
     * @param whenDone  run on the JavaFX thread once the player has moved; may be null
     * @param play      whether to play from there (else the player pauses)
     */
    public void seekTo(long clipStart, long position, Runnable whenDone, boolean play) {
        Platform.runLater(() -> {
            player.seek(Duration.millis(clipStart + position));
            if (play) {
                player.play();
            } else {
                player.pause();
            }
            if (whenDone != null) {
                whenDone.run();
            }
        });
    }
}
