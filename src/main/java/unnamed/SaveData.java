package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

import geometry.Transform;

/**
 * The transform groups of a project as a key=value map, as the project's settings file holds
 * them: the format version, the number of groups, and for each group its item, its placement's
 * transform and its steps (matrix and active flag). Matrices are sixteen numbers, row by row.
 */
public class SaveData extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * @param version the format version
     * @param groups the groups to keep
     */
    public SaveData(int version, List<TransformGroup> groups) {
        put("version", Integer.toString(version));
        put("groups", Integer.toString(groups.size()));
        for (int g = 0; g < groups.size(); g++) {
            TransformGroup group = groups.get(g);
            String prefix = "group." + g + ".";
            put(prefix + "item", group.getItem() == null ? "" : group.getItem().getName());
            put(prefix + "placement", text(SceneObject.transformOf(group.getPlacement())));
            put(prefix + "rows", Integer.toString(group.rowCount()));
            for (int r = 0; r < group.rowCount(); r++) {
                GroupRow row = group.getRow(r);
                put(prefix + "row." + r + ".active", Boolean.toString(row.isActive()));
                put(prefix + "row." + r + ".matrix", row.isComplete() ? text(row.getMatrix()) : "");
            }
        }
    }

    private static String text(Transform matrix) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(matrix.getElement(i / 4, i % 4));
        }
        return text.toString();
    }
}
