package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The refresh button of a configuration panel: the table of booking records is read again. */
class RefreshListener implements ActionListener {

    final ConfigurationPanel owner;

    RefreshListener(ConfigurationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.tableModel.setRowCount(0);
        owner.loadRows();
    }
}
