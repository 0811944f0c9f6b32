package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;

/** A video attached to a document, played with JavaFX media. */
public class VideoItem extends MediaItem {

    /** The suffixes of the video files that JavaFX plays. */
    public static final String[] EXTENSIONS = {"mp4", "m4v", "flv", "fxm"};

    public VideoItem(Path path) {
        super(path);
    }

    /** Whether the file is a video that can be attached. */
    public static boolean accepts(Path file) {
        return hasExtension(file, EXTENSIONS);
    }

    @Override
    protected String[] getExtensions() {
        return EXTENSIONS.clone();
    }

    @Override
    public String getTypeName() {
        return "video";
    }

    /** The video as JavaFX media, or null if JavaFX can't open it. */
    public Media getMedia() {
        try {
            return new Media(getPath().toUri().toString());
        } catch (MediaException | IllegalArgumentException | UnsupportedOperationException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }
}
