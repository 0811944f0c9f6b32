package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The repeat box of a configuration panel: while checked, the panel shows the buttons that open and reset the sub-panel. */
class RepeatListener implements ActionListener {

    final ConfigurationPanel owner;
    private final javax.swing.JPanel innerPanel;

    RepeatListener(ConfigurationPanel owner, javax.swing.JPanel innerPanel) {
        this.owner = owner;
        this.innerPanel = innerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean repeat = ((javax.swing.AbstractButton) e.getSource()).isSelected();
        if (repeat && innerPanel.getParent() != owner.topPanel) {
            owner.topPanel.add(innerPanel, "span, growx, wrap");
        } else if (!repeat) {
            owner.topPanel.remove(innerPanel);
        }
        owner.topPanel.revalidate();
        owner.topPanel.repaint();
    }
}
