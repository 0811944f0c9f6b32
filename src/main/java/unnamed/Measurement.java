package unnamed;

import geometry.Point3d;
import geometry.TranslationVector;
import geometry.Vector3;

/**
 * One stop of a route ({@link FolderNode}): where the instrument stands (position), the
 * translation to apply there, the azimuth and direction type of the shot, how long to wait and
 * a statement to record. Angles are kept in radians.
 */
public class Measurement {

    /** The direction types a stop can take, by name; their directions are the axes. */
    private static final String[] TYPE_NAMES = { "x", "y", "z" };

    private final int index;
    private final Vector3 translation;
    private final float azimuth;
    private final String type;
    private final TranslationVector direction;
    private final Point3d position;
    private final long time;
    private final String statement;
    private final long timestamp;
    private String setup;

    /**
     * @param index the number of the stop in its route (from 1)
     * @param translation the translation to apply at the stop
     * @param azimuth the azimuth of the shot, in radians
     * @param direction the direction of the shot's type (see {@link #parseType(String)})
     * @param position where the instrument stands
     * @param time how long to wait at the stop, in milliseconds
     * @param statement the statement to record
     */
    public Measurement(int index, Vector3 translation, float azimuth, TranslationVector direction,
            Point3d position, long time, String statement) {
        this.index = index;
        this.translation = translation == null ? new Vector3() : new Vector3(translation);
        this.azimuth = azimuth;
        this.type = typeName(direction);
        this.direction = direction == null ? new TranslationVector() : new TranslationVector(direction);
        this.position = position == null ? new Point3d() : new Point3d(position);
        this.time = time;
        this.statement = statement == null ? "" : statement;
        this.timestamp = System.currentTimeMillis() * 1_000_000L;
    }

    /**
     * The direction of a type: the unit vector of the axis the type names, or the zero vector
     * for a name that is not a known type.
     */
    public static TranslationVector parseType(String name) {
        TranslationVector direction = new TranslationVector();
        for (int axis = 0; axis < TYPE_NAMES.length; axis++) {
            if (TYPE_NAMES[axis].equalsIgnoreCase(name == null ? "" : name.trim())) {
                direction.x = axis == 0 ? 1f : 0f;
                direction.y = axis == 1 ? 1f : 0f;
                direction.z = axis == 2 ? 1f : 0f;
            }
        }
        return direction;
    }

    /** The name of the type whose direction this is, or "" when it is none of them. */
    public static String typeName(TranslationVector direction) {
        if (direction != null) {
            for (int axis = 0; axis < TYPE_NAMES.length; axis++) {
                if (parseType(TYPE_NAMES[axis]).epsilonEquals(direction, 1e-6f)) {
                    return TYPE_NAMES[axis];
                }
            }
        }
        return "";
    }

    /** The stop as a stored entry (kind "measurement") under the given parent id. */
    public ExportPart toPart(String parentId) {
        ExportPart part = new ExportPart("measurement", parentId + "/" + index, getName());
        part.setParentId(parentId);
        part.setValue("x", Double.toString(position.x));
        part.setValue("y", Double.toString(position.y));
        part.setValue("z", Double.toString(position.z));
        part.setValue("dx", Double.toString(translation.x));
        part.setValue("dy", Double.toString(translation.y));
        part.setValue("dz", Double.toString(translation.z));
        part.setValue("azimuth", Float.toString(azimuth));
        part.setValue("type", type);
        part.setValue("time", Long.toString(time));
        part.setValue("statement", statement);
        return part;
    }

    /** The stop stored by {@link #toPart(String)}. */
    public static Measurement fromPart(ExportPart part, int index) {
        Vector3 translation = new Vector3(number(part, "dx"), number(part, "dy"), number(part, "dz"));
        Point3d position = new Point3d(number(part, "x"), number(part, "y"), number(part, "z"));
        String time = part.getValue("time");
        return new Measurement(index, translation, (float) number(part, "azimuth"), parseType(part.getValue("type")),
                position, time == null ? 0L : Long.parseLong(time), part.getValue("statement"));
    }

    private static double number(ExportPart part, String key) {
        String value = part.getValue(key);
        return value == null || value.isEmpty() ? 0.0 : Double.parseDouble(value);
    }

    /** The number of the stop in its route (from 1). */
    public int getIndex() {
        return index;
    }

    /** The id of the stop: its number in the route. */
    public int getId() {
        return index;
    }

    /** The name of the stop: its statement, or its number when it has none. */
    public String getName() {
        return statement.isEmpty() ? Integer.toString(index) : statement;
    }

    public Vector3 getTranslation() {
        return translation;
    }

    /** The azimuth of the shot, in radians. */
    public float getAzimuth() {
        return azimuth;
    }

    /** The elevation of the shot's direction, in radians. */
    public double getPitch() {
        return Math.atan2(direction.z, Math.hypot(direction.x, direction.y));
    }

    /** The name of the direction type. */
    public String getType() {
        return type;
    }

    public TranslationVector getDirection() {
        return direction;
    }

    /** Where the instrument stands. */
    public Point3d getPosition() {
        return position;
    }

    /** How long to wait at the stop, in milliseconds. */
    public long getTime() {
        return time;
    }

    public String getStatement() {
        return statement;
    }

    /** When the stop was made, in nanoseconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The name of the route (the instrument setup) the stop belongs to. */
    public String getSetup() {
        return setup;
    }

    void setSetup(String setup) {
        this.setup = setup;
    }
}
