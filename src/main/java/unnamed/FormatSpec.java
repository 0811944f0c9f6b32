package unnamed;

import geometry.Transform;
import geometry.Vector3;

/**
 * A coordinate format: how positions are given or shown. Lengths are in a unit, with a number of
 * decimals; a user-defined format also has an origin and axes of its own in the project.
 */
public class FormatSpec implements Format {

    private final LengthUnit unit;
    private final int decimals;
    private final Vector3 origin;
    private final Transform axes;
    private final FormatKind kind;
    private final String name;

    /** The project's own coordinates, shown in a unit with a number of decimals. */
    public FormatSpec(LengthUnit unit, int decimals) {
        this.unit = unit;
        this.decimals = decimals;
        this.origin = null;
        this.axes = null;
        this.kind = FormatKind.PROJECT;
        this.name = null;
    }

    /**
     * A format with a frame of its own.
     *
     * @param origin where the format's origin lies in the project; null: at the project's origin
     * @param axes   the turn of the format's axes in the project; null: the project's axes
     * @param kind   where the format comes from
     * @param name   the name it is listed under
     * @param unit   the unit of its lengths; null: metres
     */
    public FormatSpec(Vector3 origin, Transform axes, FormatKind kind, String name, LengthUnit unit) {
        this.unit = unit == null ? LengthUnit.METRE : unit;
        this.decimals = 3;
        this.origin = origin;
        this.axes = axes;
        this.kind = kind;
        this.name = name;
    }

    /** The turn of the format's axes in the project, or null for the project's axes. */
    public Transform getAxes() {
        return axes;
    }

    public FormatKind getKind() {
        return kind;
    }

    /** The name given, else the kind and the unit's symbol. */
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        return (kind == null ? "" : kind.name().toLowerCase(java.util.Locale.ROOT) + " ") + "[" + unit.getSymbol() + "]";
    }

    /** Lengths in the format's unit are scaled to metres, turned by its axes and moved by its origin. */
    @Override
    public Transform toProject() {
        Transform scale = Angles.identity();
        scale.setScale(unit.getFactor());
        Transform move = null;
        if (origin != null) {
            move = Angles.identity();
            move.setTranslation(origin);
        }
        return Angles.combine(move, axes, scale);
    }

    @Override
    public String toString() {
        return getName();
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public int getDecimals() {
        return decimals;
    }

    /** A length in metres, in this format's unit and rounded to its decimals. */
    public double toDisplay(double metres) {
        double scale = Math.pow(10, decimals);
        return Math.round(metres / unit.getFactor() * scale) / scale;
    }
}
