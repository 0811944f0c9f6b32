/*
 * Records a document view's component into a Motion-JPEG AVI file. start opens the file and starts
 * a Swing timer. On each tick, captureFrame paints the current source into an RGB picture and
 * hands it to the nested writer. The writer puts out the RIFF headers with the first frame, then
 * one JPEG chunk per frame, and keeps each chunk's place for the index. finish stops the timer,
 * takes one last frame on the event thread, and has the writer append the index and fill in the
 * sizes and counts that were left as zero in the headers.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Records a document view to a video file: a fixed number of times a second it paints the view's
 * component into a picture and appends it as a JPEG frame to a Motion-JPEG AVI file. The size of
 * the first frame is the size of the video; later frames are scaled to it. The source can change
 * while recording. {@link #finish()} writes the index and the frame count and closes the file.
 */
public class RecordingSession {

    /** Frames per second. */
    public static final int FRAME_RATE = 10;
    /**
     * Compression quality given to the JPEG encoder, on its scale from 0 (smallest) to 1 (best).
     */
    private static final float JPEG_QUALITY = 0.85f;

    private DocumentView source;
    /**
     * Never null: a null listener given to the constructor becomes ProgressListener.NONE, so the
     * calls below need no check.
     */
    private final ProgressListener listener;
    /**
     * Non-null exactly while a recording runs; start refuses a second recording and finish returns
     * false according to it.
     */
    private Timer timer;
    private AviWriter writer;
    private File outputFile;
    /**
     * Set on the event thread when a frame can not be written, and volatile because finish may
     * read it from another thread; once set, captureFrame writes nothing more and finish reports
     * the file as incomplete.
     */
    private volatile boolean failed;

    public RecordingSession(DocumentView source, ProgressListener listener) {
        this.source = source;
        this.listener = listener != null ? listener : ProgressListener.NONE;
    }

    public DocumentView getSource() {
        return source;
    }

    /** Records {@code source} from the next frame on. */
    public void setSource(DocumentView source) {
        this.source = source;
    }

    /** The file written, or null before {@link #start(Path)}. */
    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Starts recording to {@code destination} (its folder is created if needed).
     *
     * @return false if a recording runs already, there is no source or the file can not be made
     */
    public boolean start(Path destination) {
        // A second start while recording would leave the running timer and writer behind, so it is
        // refused.
        if (timer != null || source == null || destination == null) {
            return false;
        }
        try {
            // toAbsolutePath comes first because a bare file name has no parent, and then there
            // would be no folder to create.
            Path parent = destination.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            outputFile = destination.toFile();
            // The writer empties the file at once; the headers come only with the first frame,
            // once the size is known.
            writer = new AviWriter(outputFile, FRAME_RATE);
        } catch (IOException e) {
            Log.logger.error("cannot record to " + destination + ": " + e.getMessage());
            return false;
        }
        failed = false;
        // 1000 / 10 gives a 100 ms delay; a Swing timer fires on the event thread, so captureFrame
        // can paint the component there.
        timer = new Timer(1000 / FRAME_RATE, e -> captureFrame());
        timer.setRepeats(true);
        timer.start();
        // Passes no fraction, only the file name, when the recording begins.
        listener.update(null, outputFile.getName());
        return true;
    }

    /** Paints the source into a picture and appends it (on the event thread). */
    private void captureFrame() {
        if (writer == null || failed) {
            return;
        }
        // The source is read anew for each frame, so setSource switches what is recorded without a
        // restart; a missing or zero-sized component skips the tick instead of writing an empty
        // frame.
        Component component = source == null ? null : source.getComponent();
        if (component == null || component.getWidth() <= 0 || component.getHeight() <= 0) {
            return;
        }
        // The picture has the component's size at this moment; the writer scales it to the first
        // frame's size when the two differ.
        BufferedImage frame = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        try {
            component.paint(g);
        } finally {
            // Disposing in finally frees the graphics context even when painting throws.
            g.dispose();
        }
        try {
            writer.addFrame(frame);
            listener.update(null, writer.getFrameCount() + " / " + outputFile.getName());
        } catch (IOException e) {
            // After a write error, later ticks return early, although the timer keeps running
            // until finish.
            failed = true;
            Log.logger.error("recording stopped: " + e.getMessage());
            listener.update(null, e.getMessage());
        }
    }

    /**
     * Stops recording and completes the file.
     *
     * @return whether the file is complete and holds at least one frame
     */
    public boolean finish() {
        if (timer == null) {
            return false;
        }
        timer.stop();
        timer = null;
        // The last frame is painted on the event thread; invokeAndWait blocks until it is written,
        // so close cannot overlap with captureFrame.
        if (SwingUtilities.isEventDispatchThread()) {
            captureFrame();
        } else {
            try {
                SwingUtilities.invokeAndWait(this::captureFrame);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller; the file is still completed,
                // without that last frame.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                Log.logger.error(Log.stackTrace(e.getCause()));
            }
        }
        listener.update(0f, outputFile.getName());
        boolean complete;
        try {
            // The file counts as complete only when at least one frame was indexed and no write
            // failed; with 0 frames the result is false even though close succeeds.
            complete = writer.close(fraction -> listener.update(fraction, outputFile.getName())) > 0 && !failed;
        } catch (IOException e) {
            Log.logger.error("cannot complete " + outputFile + ": " + e.getMessage());
            complete = false;
        }
        // With the writer cleared and the timer already null, a late captureFrame returns at once
        // and a second finish returns false.
        writer = null;
        listener.update(1f, outputFile.getName());
        return complete;
    }

    /** Writes a Motion-JPEG AVI file (RIFF, little-endian): headers, frames, then the index. */
    private static final class AviWriter {

        /**
         * Header flag that tells readers the file ends with an idx1 index.
         */
        private static final int AVIF_HASINDEX = 0x10;
        /**
         * Every index entry is marked as a key frame, since each Motion-JPEG frame is a complete
         * JPEG of its own.
         */
        private static final int AVIIF_KEYFRAME = 0x10;

        private final RandomAccessFile file;
        private final int frameRate;
        /**
         * One {offset, length} pair per frame, with the offset counted from the "movi" tag; the
         * list's size is the frame count.
         */
        private final List<long[]> index = new ArrayList<>();
        /**
         * Taken from the first frame and kept for the rest of the file.
         */
        private int width;
        private int height;
        /**
         * File positions of size and count fields that writeHeaders writes as zero and close fills
         * in through patch.
         */
        private long riffSizeAt;
        private long totalFramesAt;
        private long lengthAt;
        private long moviSizeAt;
        /**
         * Position of the "movi" tag: the base of the index offsets and the start of the movi
         * list's counted size.
         */
        private long moviStart;
        private int maxFrameSize;

        AviWriter(File target, int frameRate) throws IOException {
            this.file = new RandomAccessFile(target, "rw");
            // Truncates any file already there, so an older, longer file leaves no bytes at the
            // end.
            this.file.setLength(0);
            this.frameRate = frameRate;
        }

        int getFrameCount() {
            return index.size();
        }

        void addFrame(BufferedImage image) throws IOException {
            if (index.isEmpty() && width == 0) {
                // Odd sizes are rounded down to even, so 801 x 601 becomes 800 x 600; the headers
                // are written once, before the first chunk.
                width = image.getWidth() & ~1;
                height = image.getHeight() & ~1;
                writeHeaders();
            }
            BufferedImage frame = image;
            // Frames of another size, for example after a resize or a change of source, are
            // stretched to the first frame's size, since the stream has a single size.
            if (image.getWidth() != width || image.getHeight() != height) {
                frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = frame.createGraphics();
                g.drawImage(image, 0, 0, width, height, null);
                g.dispose();
            }
            byte[] jpeg = encode(frame);
            // The position is taken before the "00dc" tag because the index offsets point at the
            // chunk header.
            long offset = file.getFilePointer();
            writeFourCc("00dc");
            writeInt(jpeg.length);
            file.write(jpeg);
            // RIFF chunks start on even offsets, so an odd-length JPEG gets one pad byte; the
            // length field and the index keep the unpadded length.
            if ((jpeg.length & 1) != 0) {
                file.write(0);
            }
            index.add(new long[] {offset - moviStart, jpeg.length});
            maxFrameSize = Math.max(maxFrameSize, jpeg.length);
        }

        private static byte[] encode(BufferedImage frame) throws IOException {
            // A new JPEG writer for each frame, disposed in finally; next() throws if the runtime
            // has no JPEG writer.
            ImageWriter jpegWriter = ImageIO.getImageWritersByFormatName("jpeg").next();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
                jpegWriter.setOutput(out);
                ImageWriteParam param = jpegWriter.getDefaultWriteParam();
                // Explicit mode is required for the quality setting to take effect.
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(JPEG_QUALITY);
                jpegWriter.write(null, new IIOImage(frame, null, null), param);
            } finally {
                jpegWriter.dispose();
            }
            return bytes.toByteArray();
        }

        private void writeHeaders() throws IOException {
            // The RIFF size stays a placeholder until close knows where the file ends.
            writeFourCc("RIFF");
            riffSizeAt = file.getFilePointer();
            writeInt(0);
            writeFourCc("AVI ");
            writeFourCc("LIST");
            // Size of the hdrl list, summed from what follows: its tag 4, avih header 8 and body
            // 56, strl list header 8 and tag 4, strh header 8 and body 56, strf header 8 and body
            // 40, 192 bytes in all.
            writeInt(4 + 8 + 56 + 8 + 4 + 8 + 56 + 8 + 40);
            writeFourCc("hdrl");
            writeFourCc("avih");
            writeInt(56);
            // Microseconds per frame: 1000000 / 10 = 100000.
            writeInt(1000000 / frameRate);
            writeInt(0);
            writeInt(0);
            writeInt(AVIF_HASINDEX);
            // Total frame count, patched by close.
            totalFramesAt = file.getFilePointer();
            writeInt(0);
            writeInt(0);
            writeInt(1);
            writeInt(width * height * 3);
            writeInt(width);
            writeInt(height);
            for (int i = 0; i < 4; i++) {
                writeInt(0);
            }
            writeFourCc("LIST");
            // Size of the strl list: its tag 4, strh 8 + 56, strf 8 + 40, which is 116.
            writeInt(4 + 8 + 56 + 8 + 40);
            writeFourCc("strl");
            writeFourCc("strh");
            writeInt(56);
            writeFourCc("vids");
            writeFourCc("MJPG");
            writeInt(0);
            writeInt(0);
            writeInt(0);
            // Scale 1 and rate frameRate: the stream's rate is rate / scale, so 10 / 1 = 10 frames
            // per second.
            writeInt(1);
            writeInt(frameRate);
            writeInt(0);
            // Stream length in frames, patched by close.
            lengthAt = file.getFilePointer();
            writeInt(0);
            writeInt(width * height * 3);
            writeInt(-1);
            writeInt(0);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            writeFourCc("strf");
            writeInt(40);
            // Bitmap info header: its own size 40, then width, height, one plane, 24 bits per
            // pixel, compression MJPG and the image size.
            writeInt(40);
            writeInt(width);
            writeInt(height);
            writeShort(1);
            writeShort(24);
            writeFourCc("MJPG");
            writeInt(width * height * 3);
            writeInt(0);
            writeInt(0);
            writeInt(0);
            writeInt(0);
            writeFourCc("LIST");
            // The movi list size is patched by close; moviStart marks the "movi" tag, which that
            // size includes.
            moviSizeAt = file.getFilePointer();
            writeInt(0);
            moviStart = file.getFilePointer();
            writeFourCc("movi");
        }

        /**
         * Writes the index and the sizes, and closes the file.
         *
         * @param progress receives the fraction of the index written
         * @return the number of frames
         */
        int close(java.util.function.Consumer<Float> progress) throws IOException {
            try {
                // With no frame, no headers were written either, so nothing is patched; the file
                // is still closed by finally.
                if (index.isEmpty()) {
                    return 0;
                }
                // The movi list ends where the index begins.
                long moviEnd = file.getFilePointer();
                writeFourCc("idx1");
                // Each index entry is four 4-byte fields, 16 bytes.
                writeInt(index.size() * 16);
                for (int i = 0; i < index.size(); i++) {
                    long[] entry = index.get(i);
                    writeFourCc("00dc");
                    writeInt(AVIIF_KEYFRAME);
                    writeInt((int) entry[0]);
                    writeInt((int) entry[1]);
                    // Progress is reported every 100 entries, so 250 frames report 0, 0.4 and 0.8;
                    // finish sends 0 before and 1 after.
                    if (i % 100 == 0) {
                        progress.accept((float) i / index.size());
                    }
                }
                long end = file.getFilePointer();
                // The RIFF size leaves out the "RIFF" tag and the size field themselves, hence the
                // 8.
                patch(riffSizeAt, end - 8);
                patch(totalFramesAt, index.size());
                patch(lengthAt, index.size());
                // Counted from the "movi" tag to the index: the tag is included, the list's 8-byte
                // header is not.
                patch(moviSizeAt, moviEnd - moviStart);
                return index.size();
            } finally {
                file.close();
            }
        }

        private void patch(long at, long value) throws IOException {
            // The pointer is put back so later writes continue at the end.
            long back = file.getFilePointer();
            file.seek(at);
            writeInt((int) value);
            file.seek(back);
        }

        private void writeFourCc(String code) throws IOException {
            file.write(code.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        }

        /**
         * RIFF is little-endian, lowest byte first: 56 is written as 38 00 00 00 in hex.
         */
        private void writeInt(int value) throws IOException {
            file.write(value & 0xFF);
            file.write(value >>> 8 & 0xFF);
            file.write(value >>> 16 & 0xFF);
            file.write(value >>> 24 & 0xFF);
        }

        private void writeShort(int value) throws IOException {
            file.write(value & 0xFF);
            file.write(value >>> 8 & 0xFF);
        }
    }
}
