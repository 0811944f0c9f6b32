package unnamed;

import java.util.EventObject;

/** Sent when the unit or the amount of a quantity input changed; the source is the input's panel. */
public class UnitChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public UnitChangeEvent(Object source) {
        super(source);
    }
}
