package unnamed;

import java.nio.file.Path;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

/**
 * The context of an open project: its folder, whether it includes every version of the program,
 * and the registry of the sources added to it.
 */
public interface Context {

    /** The project folder. */
    Path getDirectory();

    /** Whether the project is open to every version of the program. */
    boolean includesAll();

    /** The sources added to the project. */
    Registry getRegistry();

    /** The project's root layer, which holds its groups of items (see {@link LayerFactory#rootOf}). */
    default LayerFactory getLayerFactory() {
        return LayerFactory.rootOf(this);
    }

    /** The project folder as a path text, or null. */
    default String getFolder() {
        return getDirectory() == null ? null : getDirectory().toString();
    }

    /** The project folder as a path text, or null (the same as {@link #getFolder()}). */
    default String getRootPath() {
        return getFolder();
    }

    /** The project folder as a path text, or null (the same as {@link #getFolder()}). */
    default String getPath() {
        return getFolder();
    }

    /** Options of the project for the programs that load its data (none by default). */
    default java.util.Map<String, String> getOptions() {
        return java.util.Collections.emptyMap();
    }

    /**
     * The transform from the project's coordinates to world coordinates, or back when
     * {@code inverse}; the identity for a project that is not placed in a world frame.
     */
    default Transform getTransform(boolean inverse) {
        return Angles.identity();
    }

    /**
     * A world point in the coordinates of the open project (see {@link #getTransform(boolean)});
     * the same point when no project is open.
     */
    static Point3d toLocal(org.jogamp.vecmath.Tuple3d world, AppConfig2 config) {
        return localize(world, null, null);
    }

    /** A point of the open project in world coordinates (the inverse of {@link #toLocal}). */
    static Point3d toWorld(org.jogamp.vecmath.Tuple3d local, AppConfig2 config) {
        return resolve(local, null, null);
    }

    /** A point of the open project, in single precision, in world coordinates. */
    static Point3d toWorld(org.jogamp.vecmath.Tuple3f local, AppConfig2 config) {
        return toWorld(new Point3d(local), config);
    }

    /**
     * The transform of a project between its coordinates and the world's, after a base transform.
     *
     * @param base    applied first (null: none)
     * @param project the project (null: none, the identity)
     * @param toWorld true: from the project's coordinates to the world's, false: back
     */
    static Transform resolveTransform(Transform base, Context project, boolean toWorld) {
        Transform projectTransform = project == null ? null : project.getTransform(!toWorld);
        return Angles.combine(projectTransform, base);
    }

    /**
     * A world point in a project's coordinates, then in a format's (the inverse of {@link #resolve}).
     *
     * @param project the project (null: the project open in this run)
     * @param format  the format (null: the project's own coordinates)
     */
    static Point3d localize(org.jogamp.vecmath.Tuple3d world, Context project, Format format) {
        Point3d point = new Point3d(world);
        Context target = project != null ? project : Session.getInstance().getProject();
        if (target != null) {
            target.getTransform(true).transform(point);
        }
        if (format != null) {
            Angles.invert(format.toProject()).transform(point);
        }
        return point;
    }

    /**
     * A point given in a format's coordinates, in world coordinates (the inverse of {@link #localize}).
     *
     * @param format  the format (null: the project's own coordinates)
     * @param project the project (null: the project open in this run)
     */
    static Point3d resolve(org.jogamp.vecmath.Tuple3d point, Format format, Context project) {
        Point3d world = new Point3d(point);
        if (format != null) {
            format.toProject().transform(world);
        }
        Context source = project != null ? project : Session.getInstance().getProject();
        if (source != null) {
            source.getTransform(false).transform(world);
        }
        return world;
    }

    /** A point in the display units of a format (the project's configuration places nothing yet). */
    static Point3d toDisplay(Point3d point, AppConfig2 config, FormatSpec format) {
        return new Point3d(format.toDisplay(point.x), format.toDisplay(point.y), format.toDisplay(point.z));
    }

    /**
     * A vector given along the axes of a format, along the project's axes: it is only turned
     * (its length stays), e.g. the scale factors of the transform dialog.
     */
    static Vector3 toProjectAxes(Vector3 vector, FormatSpec format, AppConfig2 config) {
        Vector3 turned = new Vector3(vector);
        if (format != null && format.getAxes() != null) {
            format.getAxes().transform(turned);
        }
        return turned;
    }

    /** A vector in the display units of a format. */
    static Vector3 toDisplay(Vector3 vector, AppConfig2 config, FormatSpec format) {
        return new Vector3(format.toDisplay(vector.x), format.toDisplay(vector.y), format.toDisplay(vector.z));
    }

    /**
     * A point of the scene as the project's editors show it.
     *
     * @param display true for display coordinates (see {@link CoordinateConverter}), false for
     *                the scene's own
     */
    default geometry.Point3d createPoint(double x, double y, double z, boolean display) {
        return display ? new geometry.Point3d(CoordinateConverter.toDisplay(x, y, z)) : new geometry.Point3d(x, y, z);
    }

    /** The project folder (the same as {@link #getDirectory()}). */
    default Path directory() {
        return getDirectory();
    }

    /**
     * A world point in this project's coordinates (see {@link #getTransform(boolean)}).
     *
     * @param display whether the point is given in display coordinates (see
     *                {@link CoordinateConverter}); they are turned into the scene's first
     */
    default Point3d toLocal(Point3d world, boolean display) {
        Point3d local = display ? new Point3d(CoordinateConverter.toPoint(world.x, world.y, world.z)) : new Point3d(world);
        getTransform(true).transform(local);
        return local;
    }
}
