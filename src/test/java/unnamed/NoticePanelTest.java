/*
 * Drives the notice panel singleton shared by all three tests. Messages and tasks from App2's sink
 * must appear as children of its notice component. The tags button must stay inside the shown
 * component after a clear and an update. A context without a registered list must use the same
 * panel as its view. The find helper waits for the event thread before scanning the panel's
 * children.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's notice panel gets the program's messages, holds the tag filter's button and hosts the notifications. */
class NoticePanelTest {

    @TempDir
    Path dir;

    /**
     * It is the same instance in every test, so notices left by one test remain visible to the
     * next; the tags test clears them first.
     */
    private final FilterDialog notices = FilterDialog.getInstance();

    @Test
    void messagesBecomeNoticesAndATaskShowsItsProgressUntilItIsDismissed() throws Exception {
        MessageSink sink = new App2().getMessageSink();
        sink.show("Import failed");
        // The progress argument makes this a task entry rather than a plain message.
        ErrorSink task = sink.show("Import", 0);
        task.setProgress(50f);
        assertEquals("Import failed", find(FilterDialog.Notice.class).getText());
        // The bar is the second child of the progress item, and 50f shows as 50.
        assertEquals(50, ((JProgressBar) find(ProgressItem.class).getComponent(1)).getValue());
        sink.dismiss(task);
        // Dismissing the task removes its item entirely, so find returns null.
        assertNull(find(ProgressItem.class));
    }

    @Test
    void theTagsButtonStaysInTheShownComponent() throws Exception {
        notices.clear();
        notices.update();
        // The empty task waits until the event thread has run everything queued before it,
        // including any work that update posted.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(SwingUtilities.isDescendingFrom(notices.getTagsButton(), notices.getComponent()));
    }

    @Test
    void notificationViewsAreRefreshedByTheNoticePanelWhenNoListIsRegistered() {
        // The preset file lives in the temp folder.
        assertSame(notices, new AppContext3(new PresetState(dir.resolve(PresetState.FILE_NAME))).getView());
    }

    /** The first component of the type in the panel, once the event thread has shown the changes. */
    private <T extends Component> T find(Class<T> type) throws Exception {
        // Waits for the event thread, so that changes posted by show or setProgress are in place
        // before the scan.
        SwingUtilities.invokeAndWait(() -> { });
        for (Component c : ((Container) notices.noticeComponent).getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        // Null means no component of that type; the dismissal check relies on this.
        return null;
    }
}
