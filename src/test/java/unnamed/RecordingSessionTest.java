/*
 * Records a red Swing panel through a recording session, then parses the written AVI byte by byte.
 * It checks the RIFF and header sizes, the frame rate, the frame count and size, and the stream
 * header. Each index entry's frame is decoded as a JPEG and checked for size and colour. The first
 * frame's progress message releases a latch, so the view is resized only after recording has
 * begun, and every frame must keep the first frame's even-rounded size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recorder films a view into a Motion-JPEG AVI file that players can read. */
class RecordingSessionTest {

    @TempDir
    Path dir;

    @Test
    void aRecordingIsAnAviWhoseIndexPointsAtTheFramesAtTheFirstFramesSize() throws Exception {
        // Lets the panel be painted on a machine with no display.
        System.setProperty("java.awt.headless", "true");
        final JPanel panel = new JPanel();
        panel.setBackground(Color.RED);
        panel.setSize(33, 21);
        final CountDownLatch firstFrame = new CountDownLatch(1);
        final RecordingSession session = new RecordingSession(view(panel), (progress, message) -> {
            // A message starting with 1 / marks the first frame written.
            if (message != null && message.startsWith("1 / ")) {
                firstFrame.countDown();
            }
        });
        final Path file = dir.resolve("videos/take.avi");
        assertFalse(new RecordingSession(null, null).start(file), "nothing to record");
        assertTrue(session.start(file));
        assertFalse(session.start(dir.resolve("other.avi")), "one recording at a time");
        assertTrue(firstFrame.await(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> panel.setSize(40, 30));
        assertTrue(session.finish());

        final ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", fourCc(avi, 0));
        // The RIFF size counts every byte after its own eight-byte header.
        assertEquals(avi.limit() - 8, avi.getInt(4));
        assertEquals("AVI hdrlavih", fourCc(avi, 8) + fourCc(avi, 20) + fourCc(avi, 24));
        // The main header's first field is the time per frame in microseconds.
        assertEquals(1_000_000 / RecordingSession.FRAME_RATE, avi.getInt(32));
        final int frames = avi.getInt(48);
        assertTrue(frames >= 2);
        // The panel's 33 by 21 pixels are rounded down to even numbers, 32 by 20.
        assertEquals(32, avi.getInt(64), "an even width");
        assertEquals(20, avi.getInt(68));
        assertEquals("strhvidsMJPG", fourCc(avi, 100) + fourCc(avi, 108) + fourCc(avi, 112));
        assertEquals(frames, avi.getInt(140), "the stream's length");
        // The hdrl list's size at offset 16 counts from its hdrl tag at 20, so the movi list's
        // header starts at 20 plus that size and its movi tag sits eight bytes later.
        final int movi = 20 + avi.getInt(16) + 8;
        assertEquals("LISTmovi", fourCc(avi, movi - 8) + fourCc(avi, movi));
        // The movi list's size counts from its movi tag, so the idx1 chunk follows at movi plus
        // that size.
        final int idx1 = movi + avi.getInt(movi - 4);
        assertEquals("idx1", fourCc(avi, idx1));
        assertEquals(frames * 16, avi.getInt(idx1 + 4));
        for (int i = 0; i < frames; i++) {
            // Each index entry is 16 bytes: chunk id, flags, offset from the movi tag, and data
            // length.
            final int entry = idx1 + 8 + 16 * i;
            final int at = movi + avi.getInt(entry + 8);
            final int length = avi.getInt(entry + 12);
            assertEquals("00dc", fourCc(avi, entry));
            assertEquals("00dc", fourCc(avi, at));
            assertEquals(length, avi.getInt(at + 4));
            final BufferedImage frame = ImageIO.read(new ByteArrayInputStream(avi.array(), at + 8, length));
            // Frames filmed after the resize to 40 by 30 still have the first frame's 32 by 20.
            assertEquals(32, frame.getWidth());
            assertEquals(20, frame.getHeight());
            assertTrue(new Color(frame.getRGB(16, 10)).getRed() > 200, "the view's red");
        }
        assertFalse(session.finish(), "finished already");
    }

    /**
     * Reads from the buffer's backing array, which starts at offset 0 because the buffer wraps the
     * whole file.
     */
    private static String fourCc(ByteBuffer bytes, int at) {
        return new String(bytes.array(), at, 4, StandardCharsets.US_ASCII);
    }

    private static DocumentView view(Component component) {
        return new DocumentView() {
            @Override
            public String getName() {
                return "view";
            }

            @Override
            public Component getComponent() {
                return component;
            }

            @Override
            public SceneCanvas getCanvas() {
                return null;
            }

            @Override
            public CommandManager getCommandManager() {
                return null;
            }
        };
    }
}
