package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/** A second start finds the running instance and hands its options to it. */
class SharedContextTest {

    @Test
    void aSecondStartSeesTheRegisteredInstanceUntilItCloses() throws Exception {
        final SharedContext running = new SharedContext();
        final SharedContext second = new SharedContext();
        assertFalse(second.isConnected());
        running.register(null);
        try {
            assertTrue(second.isConnected());
            assertFalse(running.isConnected());
            // without a window the running instance can't take the start over
            assertFalse(second.call(Collections.singletonMap("a", "b")));
        } finally {
            running.close();
        }
        assertFalse(new SharedContext().isConnected());
    }
}
