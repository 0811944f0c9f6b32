package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports the items of the inspection frame's tables (tables or a dated archive, see
 * {@link MainFrame#exportFile}), from the frame's tool bar; the export belongs to the working set
 * whose options it is given.
 */
public class ExportItemsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient MainFrame frame;
    private final transient OptionsProvider optionsProvider;

    public ExportItemsAction(MainFrame frame, String label, OptionsProvider optionsProvider) {
        super(label);
        this.frame = frame;
        this.optionsProvider = optionsProvider;
    }

    /** The options of the working set the export belongs to. */
    public OptionsProvider getOptionsProvider() {
        return optionsProvider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.exportFile();
    }
}
