package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import value.Resolution;

/** Converts a rough scan's panoramic source image into the project's picture of the scan. */
public final class ConvertStep {

    private ConvertStep() {
    }

    /**
     * Reads the scan's source image, scales it down to fit the target's size and writes it into the
     * target's folder; the picture becomes the scan's stored file.
     *
     * @return whether the picture was made (failures go to the context's listener)
     */
    public static boolean convert(ScanWrapper scan, ExportTarget target, XmlContext context) {
        TaskListener listener = context.getListener();
        Path source = scan.getSourcePath();
        if (source == null || !Files.isReadable(source)) {
            listener.fail("No source image for " + scan.getName() + ": " + source);
            return false;
        }
        listener.step(scan.getName(), new Message("Converting " + source.getFileName()));
        BufferedImage image = ImageSizer.read(source.toFile());
        if (image == null) {
            listener.fail("Could not read " + source);
            return false;
        }
        Resolution resolution = target.getResolution() != null ? target.getResolution()
                : scan.getQuality().getResolution();
        BufferedImage picture = ImageSizer.resize(image, new Dimension(resolution.getWidth(), resolution.getHeight()));
        Path file = target.getFolder().resolve(scan.getName() + target.getFormat().getExtension());
        try {
            Folders.create(target.getFolder());
        }
        catch (IOException e) {
            listener.fail("Could not create " + target.getFolder() + ": " + e.getMessage());
            return false;
        }
        if (!ImageSizer.write(picture, file.toFile(), target.getFormat())) {
            listener.fail("Could not write " + file);
            return false;
        }
        scan.setStoredFile(file);
        scan.setStatus(ScanState.DE);
        listener.message(new Message(scan.getName() + ": " + file));
        return true;
    }
}
