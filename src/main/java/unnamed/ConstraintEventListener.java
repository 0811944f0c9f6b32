package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Follows the mouse while a solid's constraints are edited: the wheel makes the solid larger or
 * smaller by one step of the format its lengths are shown in, a move has it drawn again.
 */
public class ConstraintEventListener implements AWTEventListener {

    private final BaseSolid solid;
    private final FormatSpec format;

    public ConstraintEventListener(BaseSolid solid, FormatSpec format) {
        this.solid = solid;
        this.format = format;
    }

    /** One step of the format: a unit of its last decimal, in metres (a millimetre without a format). */
    private double step() {
        if (format == null || format.getUnit() == null) {
            return 0.001;
        }
        return format.getUnit().getFactor() * Math.pow(10, -format.getDecimals());
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseWheelEvent wheel) {
            double radius = solid.getRadius(true) - wheel.getWheelRotation() * step() / solid.getScaleFactor();
            solid.setRadius(Math.max(radius, Config.minSize / 2), true);
        }
        else if (event instanceof MouseEvent mouse && mouse.getID() == MouseEvent.MOUSE_MOVED) {
            solid.notifyChanged();
        }
    }
}
