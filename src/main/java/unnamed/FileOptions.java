package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import geometry.Transform;

/**
 * An object of the scene that the user can open, select and edit on its own: a document
 * ({@link Document2}) or a layer group ({@link Bone}).
 */
public interface FileOptions extends SceneObject {

    /**
     * The item the user works on: the one the manipulator holds, else the first selected item,
     * or null.
     */
    static FileOptions getCurrent() {
        FileOptions held = ManipulatorManager.getInstance().getHeld();
        if (held != null) {
            return held;
        }
        for (Object selected : Session.getInstance().getSelection()) {
            if (selected instanceof FileOptions item) {
                return item;
            }
        }
        return null;
    }

    /** The session the user works in. */
    static Session getSession() {
        return Session.getInstance();
    }

    /** The item's title, as the windows show it (its name). */
    default String getTitle() {
        return getName();
    }


    /** Whether the object is selected in the views. */
    boolean isSelected();

    /** Selects or deselects the object in the views. */
    void setSelected(boolean selected);

    /** Whether the object may not be changed. */
    boolean isReadOnly();

    /**
     * What the steps of the program (detection, propagation, texturing) work on for this object, or
     * null; only documents are assigned to one (see {@link Document2#setTarget}).
     */
    default Target getTarget() {
        return null;
    }

    /**
     * Runs the object: it is opened in the program's views (selected and kept among the open
     * items, see {@link App2#open} and {@link App2#openBone}).
     */
    default void execute() {
        App2 app = App2.getInstance();
        if (app == null) {
            return;
        }
        if (this instanceof Bone bone) {
            app.openBone(bone, app.getActiveProject(), null);
        } else if (this instanceof Document2 document) {
            app.open(document, app.getActiveProject(), null);
        } else {
            app.select(this);
        }
    }

    /**
     * The object's transform relative to a placement: the transform that takes the
     * placement's frame to the object's, i.e. inverse(placement transform) * object transform.
     */
    default Transform computeMatrix(Placement placement) {
        Transform base = SceneObject.transformOf(placement);
        base.invert();
        Transform result = new Transform();
        result.mul(base, getTransform());
        return result;
    }

    /**
     * Adds the object's lines to a report: its name, indented by {@code depth} tabs, and for a
     * group the lines of what hangs under it, one level deeper.
     *
     * @param root the object the report is made for
     * @param colors the colours of the objects to list; a null entry stands for every object
     * @param world the transform into world coordinates, or null
     */
    default void appendReportLines(List<String> lines, int depth, FileOptions root, List<Color> colors, Transform world) {
        if (colors == null || !colors.contains(null)) {
            return;
        }
        lines.add("\t".repeat(depth) + getName());
        if (this instanceof Bone bone) {
            for (FileOptions child : bone.getChildren()) {
                child.appendReportLines(lines, depth + 1, root, colors, world);
            }
        }
    }

    /**
     * Adds the object's lines to a detailed report: its name, its type and its position in world
     * coordinates, indented by {@code depth} times {@code indent}; with {@code withPlacement} also
     * its placement properties; for a group then the lines of what hangs under it.
     */
    default void appendDetailedReportLines(List<String> lines, int depth, FileOptions root, Transform world,
            String indent, boolean withPlacement) {
        String prefix = indent.repeat(depth);
        Transform transform = getTransform();
        if (world != null) {
            transform.mul(world, transform);
        }
        String type = this instanceof Document2 document ? document.getTypeName() : getClass().getSimpleName();
        lines.add(prefix + getName() + "\t" + type + "\t" + transform.m03 + "\t" + transform.m13 + "\t" + transform.m23);
        if (withPlacement) {
            for (java.util.Map.Entry<Object, Object> entry : getPlacement().entrySet()) {
                if (!TRANSFORM.equals(entry.getKey())) {
                    lines.add(prefix + indent + entry.getKey() + " = " + entry.getValue());
                }
            }
        }
        if (this instanceof Bone bone) {
            for (FileOptions child : bone.getChildren()) {
                child.appendDetailedReportLines(lines, depth + 1, root, world, indent, withPlacement);
            }
        }
    }

    /** The named value of the object's placement, or null. */
    default Object getPlacementValue(String key) {
        return getPlacement().get(key);
    }

    /** The named value of the object's placement as text ("" when it has none). */
    default String getPlacementText(String key) {
        Object value = getPlacementValue(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The object's own entries of a context menu: a group offers to leave its parent group
     * ({@link BoneMenu}), a document to leave its target ({@link DocumentMenu}).
     */
    default List<MenuEntry> getMenuEntries(ItemFilter filter) {
        List<MenuEntry> entries = new ArrayList<>();
        if (this instanceof Bone bone) {
            MenuAction remove = new MenuAction(Messages.get("Remove from group"), "", () -> BoneMenu.removeBone(bone));
            remove.setEnabled(bone.getParent() != null);
            entries.add(remove);
        } else if (this instanceof Document2 document) {
            MenuAction clear = new MenuAction(Messages.get("Clear target"), "", () -> document.setTarget(null));
            clear.setEnabled(document.getTarget() != null);
            entries.add(clear);
        }
        return entries;
    }
}
