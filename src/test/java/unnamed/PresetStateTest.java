/*
 * Checks that a preset state written to a file is read back by a new state on the same file. The
 * committed primary effect values and both colours return, while an uncommitted secondary value
 * falls back to its default.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 3D effect values the user committed come back in the next run; the others don't. */
class PresetStateTest {

    @TempDir
    Path dir;

    @Test
    void committedEffectValuesAndTheColoursComeBackInTheNextRun() {
        final Path file = dir.resolve(PresetState.FILE_NAME);
        final PresetState state = new PresetState(file);
        state.setColors(new Color(10, 20, 30, 40), Color.WHITE);
        state.setSize(70);
        state.setOpacity(40);
        state.setToggle(true);
        state.setCount(7);
        // Only this commit writes the primary changes; the count set above is not part of it, as
        // the assertion message on the count shows.
        state.primaryChanges().commit();

        final PresetState next = new PresetState(file);
        final AppContext3 effects = new AppContext3(next);
        assertEquals(70, effects.getSize());
        // The opacity is set as a percentage and read back as a fraction: 40 gives 0.4f.
        assertEquals(0.4f, effects.getOpacity());
        assertTrue(effects.isToggleEnabled());
        assertEquals(EffectSettingsPanel.DEFAULT_COUNT, effects.getCount(), "the secondary changes were not committed");
        assertEquals(new Color(10, 20, 30, 40), next.getPrimaryColor());
        assertEquals(Color.WHITE, next.getSecondaryColor());
    }
}
