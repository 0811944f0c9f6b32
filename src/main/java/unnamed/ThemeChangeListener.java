/*
 * Listener that keeps a reference to its owning viewer dialog; it ignores every property change
 * event.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThemeChangeListener
implements PropertyChangeListener {
    final ViewerDialog owner;

    ThemeChangeListener(ViewerDialog view) {
        this.owner = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
