package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LafChangeListener
implements PropertyChangeListener {
    final ViewerDialog owner;

    LafChangeListener(ViewerDialog view) {
        this.owner = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
