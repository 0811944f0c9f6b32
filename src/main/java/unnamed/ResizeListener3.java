package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the rows of an item's information panel out again when the panel changes size. */
public class ResizeListener3 extends ComponentAdapter {

    private final InfoPanel panel;

    public ResizeListener3(InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        panel.refresh();
    }
}
