/*
 * Exports a 2400 by 1800 picture at 2K (2048 by 1024). Scaling to the width alone would give 2048
 * by 1536, which is taller than the target. The test therefore expects the height to be fitted:
 * 1024 high, with the width scaled in proportion.
 */
package export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CellValue;
import unnamed.DocumentStore;
import unnamed.FrameResult;
import unnamed.Message;
import unnamed.Outcome;
import unnamed.TaskListener;
import value.Resolution;

/** An export is scaled down to fit the chosen resolution, its height as well as its width. */
class ExportJobTest {

    @Test
    void anExportFitsTheHeightOfTheResolution(@TempDir final Path folder) throws IOException {
        final Path source = folder.resolve("source.png");
        // Only the dimensions matter; the pixels are left blank.
        ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "png", source.toFile());
        final ExportJob job = ExportJob.create(new DocumentStore(folder.resolve("store")), source, CellValue.PANO,
                Resolution._2K, "export", false, false);
        // The listener ignores every callback; the test checks only the return value and the
        // written file.
        final TaskListener listener = new TaskListener() {
            @Override
            public void step(String title, Message message) {
            }

            @Override
            public void message(Message message) {
            }

            @Override
            public void fail(String reason) {
            }
        };
        assertTrue(job.run(new FrameResult(null, null, null, Outcome.SUCCESS), null, listener, false));
        final BufferedImage exported = ImageIO.read(job.getOutput().toFile());
        assertEquals(Resolution._2K.getHeight(), exported.getHeight());
        // 2400 * 1024 / 1800 = 1365.33, which ends up as 1365.
        assertEquals(1365, exported.getWidth());
    }
}
