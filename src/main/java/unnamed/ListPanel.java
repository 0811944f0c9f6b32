package unnamed;

import java.util.function.Consumer;

import javax.swing.JButton;

/**
 * A record frame that offers the elements its handler acts on (the program's configuration): each
 * is a button, and choosing one hands it to the frame's handler.
 */
public class ListPanel extends RecordFrame {

    private static final long serialVersionUID = 1L;

    private final ConfigurationPanel owner;
    private final Consumer<Element2> handler;

    public ListPanel(ConfigurationPanel owner, String title, MainWindow2 context, ItemNode room,
            Consumer<Element2> handler) {
        super(title, context, room);
        this.owner = owner;
        this.handler = handler;
    }

    /** The panel the list was opened from. */
    public ConfigurationPanel getOwner() {
        return owner;
    }

    @Override
    protected void buildBookingPanel() {
        if (session == null) {
            return;
        }
        Element2 configuration = new Config2();
        JButton choose = new JButton(configuration.getElementName());
        choose.addActionListener(new ConsumerActionListener(this, handler, configuration));
        bookingPanel.add(choose, "growx, wrap");
    }
}
