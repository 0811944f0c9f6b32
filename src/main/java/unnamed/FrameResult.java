package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/** The outcome of making one picture: the image, the file it went to, a message and how it ended. */
public class FrameResult {

    private BufferedImage image;
    private Path output;
    private String message;
    private Outcome status;

    public FrameResult(BufferedImage image, Path output, String message, Outcome status) {
        this.image = image;
        this.output = output;
        this.message = message;
        this.status = status;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public Path getOutput() {
        return output;
    }

    public void setOutput(Path output) {
        this.output = output;
    }

    public String getMessage() {
        return message;
    }

    public Outcome getStatus() {
        return status;
    }

    /** Records how it ended, with a message (null: none). */
    public void setStatus(Outcome status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isSuccess() {
        return status == Outcome.SUCCESS;
    }
}
