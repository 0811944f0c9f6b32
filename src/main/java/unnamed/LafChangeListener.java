/*
 * Listener that keeps a reference to its owning media viewer dialog; it ignores every property
 * change event.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LafChangeListener
implements PropertyChangeListener {
    final MediaViewerDialog owner;

    LafChangeListener(MediaViewerDialog view) {
        this.owner = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
