package unnamed;

import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the editing of a solid's constraints (see {@link Settings#update}): it hands the edited
 * length and the box the constraints give to the solid, and has the solid drawn again when the
 * tool's state (snapping, grid) changes.
 */
public class ConstraintListener implements ChangeListener {

    private final BaseSolid target;
    private final Consumer<Double> lengthChanged;
    private final Consumer<SegmentBase> boxChanged;

    /**
     * @param target the solid whose constraints are edited
     * @param lengthChanged takes each new length of the solid
     * @param boxChanged takes each box the constraints give
     */
    public ConstraintListener(BaseSolid target, Consumer<Double> lengthChanged, Consumer<SegmentBase> boxChanged) {
        this.target = target;
        this.lengthChanged = lengthChanged;
        this.boxChanged = boxChanged;
    }

    /** The solid whose constraints are edited. */
    public BaseSolid getTarget() {
        return target;
    }

    /** The edited length changed. */
    public void lengthChanged(double length) {
        lengthChanged.accept(length);
    }

    /** The box the constraints give changed. */
    public void boxChanged(SegmentBase box) {
        boxChanged.accept(box);
    }

    /** The tool's state changed: the solid's length is handed on again, so that it is drawn anew. */
    @Override
    public void stateChanged(ChangeEvent e) {
        lengthChanged.accept((double) target.getRadius(false));
    }
}
