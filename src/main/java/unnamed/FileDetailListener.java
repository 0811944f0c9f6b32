package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The detail button of a configuration panel: the element of the item's kind is handed to the panel's element handler. */
class FileDetailListener implements ActionListener {

    final ConfigurationPanel owner;
    private final java.util.function.Consumer<Element2> handler;
    private final Element2 element;

    FileDetailListener(ConfigurationPanel owner, java.util.function.Consumer<Element2> handler, Element2 element) {
        this.owner = owner;
        this.handler = handler;
        this.element = element;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.accept(element);
    }
}
