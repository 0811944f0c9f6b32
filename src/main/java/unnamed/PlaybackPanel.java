package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * Plays a video file with a time slider below it; moving the slider moves the player (one
 * slider step is one second of the clip).
 */
public class PlaybackPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    final PlayerControl player;
    private final JSlider timeSlider = new JSlider(0, 0);

    /**
     * @param file      the video
     * @param clipStart where the clip starts in the video, in milliseconds
     */
    public PlaybackPanel(File file, long clipStart) {
        super(new BorderLayout());
        JFXPanel fxPanel = new JFXPanel();
        MediaPlayer mediaPlayer = new MediaPlayer(new Media(file.toURI().toString()));
        this.player = new PlayerControl(mediaPlayer);
        Platform.runLater(() -> {
            MediaView view = new MediaView(mediaPlayer);
            BorderPane pane = new BorderPane(view);
            view.fitWidthProperty().bind(pane.widthProperty());
            view.fitHeightProperty().bind(pane.heightProperty());
            view.setPreserveRatio(true);
            fxPanel.setScene(new Scene(pane));
        });
        mediaPlayer.setOnReady(() -> {
            int seconds = (int) Math.max(0, (mediaPlayer.getTotalDuration().toMillis() - clipStart) / 1000);
            SwingUtilities.invokeLater(() -> timeSlider.setMaximum(seconds));
        });
        timeSlider.setValue(0);
        timeSlider.addChangeListener(new SliderChangeListener(this, clipStart));
        add(fxPanel, BorderLayout.CENTER);
        add(timeSlider, BorderLayout.SOUTH);
    }
}
