/*
 * On every action event, passes the one item fixed at construction to the stored consumer; the
 * event itself is never read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ConsumerActionListener implements ActionListener {
    final ListPanel owner;
    /**
     * Raw Consumer type, so accept takes the item with no generic type check.
     */
    private final Consumer consumer;
    private final Element2 item;

    ConsumerActionListener(ListPanel owner, Consumer consumer, Element2 item) {
        this.owner = owner;
        this.consumer = consumer;
        this.item = item;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        consumer.accept(item);
    }
}
