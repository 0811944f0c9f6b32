package unnamed;

import java.nio.file.Path;

import geometry.Transform;

/** Makes the transform that an import applies to the coordinates it reads (see {@link ImportItem#setListener}). */
public final class ListenerFactory {

    private ListenerFactory() {
    }

    /**
     * The transform for a file: its coordinates are first scaled by the unit the user chose (for
     * formats whose coordinates come without a unit), then taken from the chosen coordinate format
     * into the project's coordinates. Without a format they are world coordinates, taken into the
     * project's by the inverse of the project's placement.
     *
     * @param format      the form the file is read in
     * @param file        the file
     * @param coordinates the coordinate format chosen for the file, or null
     * @param scale       the length of the file's unit in metres
     * @param project     the project the file goes into, or null
     */
    public static Transform create(GroupItem format, Path file, Format coordinates, double scale, Context project) {
        Transform unit = Angles.identity();
        if (format != null && format.usesUnits()) {
            unit.setScale(scale);
        }
        Transform frame = coordinates != null ? coordinates.toProject()
                : project != null ? project.getTransform(true) : null;
        Log.LOGGER.debug("Import transform of " + file + ": unit " + scale + ", format "
                + (coordinates == null ? "-" : coordinates.getName()));
        return Angles.combine(frame, unit);
    }
}
