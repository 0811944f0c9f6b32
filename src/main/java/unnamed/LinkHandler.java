package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;

import javax.swing.AbstractAction;

/** Opens the link that a drawable item holds: a web address in the browser, a file with its program. */
public class LinkHandler extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient PropertyItemSource owner;
    private final transient DrawableItem item;
    private final transient LinkTarget link;

    /**
     * @param owner the property sheet of the button
     * @param name  the action's name
     * @param item  the item
     * @param link  the property of the item that holds the link
     */
    public LinkHandler(PropertyItemSource owner, String name, DrawableItem item, LinkTarget link) {
        super(name);
        this.owner = owner;
        this.item = item;
        this.link = link;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object value = item.getRawValue(link);
        if (value == null || value.toString().trim().isEmpty() || !Desktop.isDesktopSupported()) {
            return;
        }
        String text = value.toString().trim();
        try {
            if (text.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                Desktop.getDesktop().browse(new URI(text));
            } else {
                Desktop.getDesktop().open(new File(text));
            }
        } catch (Exception ex) {
            Log.logger.warn("Cannot open the link " + text + " of " + item.getDisplayName() + ": " + ex.getMessage());
        }
    }
}
