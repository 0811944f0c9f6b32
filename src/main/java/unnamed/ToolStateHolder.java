package unnamed;

import java.awt.Window;

/**
 * The colour mode the user chose in the tool tab of the display settings dialog: depth colouring
 * ({@code true}) or emphasis ({@code false}); {@code null} while the user has chosen none, so the
 * tab follows the colour scheme of the active document.
 */
public class ToolStateHolder {

    /** The dialog whose tool tab this is. */
    private final Window owner;

    /** The chosen mode, or null (see the class comment). */
    public Boolean depthSelected;

    public ToolStateHolder(Window owner) {
        this.owner = owner;
    }
}
