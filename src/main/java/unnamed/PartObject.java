package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geometry.Transform;

/**
 * An object of a timeline session's scene, as its stored entry (kind "object") gives it: its
 * name, its transform (value "transform": sixteen numbers, row by row) and its other values as
 * named items.
 */
public class PartObject implements FileOptions {

    private final ExportPart part;
    private final Placement placement = new Placement();
    private boolean selected;

    public PartObject(ExportPart part) {
        this.part = part;
        Transform transform = new Transform();
        transform.setIdentity();
        String text = part.getValue(TRANSFORM);
        if (text != null && !text.isBlank()) {
            String[] numbers = text.trim().split("\\s+");
            if (numbers.length == 16) {
                for (int i = 0; i < 16; i++) {
                    transform.setElement(i / 4, i % 4, Double.parseDouble(numbers[i]));
                }
            }
        }
        placement.put(TRANSFORM, transform);
    }

    /** The stored entry of the object. */
    public ExportPart getPart() {
        return part;
    }

    @Override
    public String getName() {
        return part.getName();
    }

    @Override
    public Placement getPlacement() {
        return placement;
    }

    @Override
    public List<NamedItem> getNamedItems() {
        List<NamedItem> items = new ArrayList<>();
        for (Map.Entry<String, String> value : part.getValues().entrySet()) {
            if (!TRANSFORM.equals(value.getKey())) {
                items.add(new NamedItem(value.getKey(), value.getValue()));
            }
        }
        return items;
    }

    /** Applies the transform and keeps it in the stored entry. */
    @Override
    public void applyTransform(Transform transform, Placement target, boolean replace, boolean notify) {
        FileOptions.super.applyTransform(transform, target, replace, notify);
        if (target == null || target == placement) {
            StringBuilder text = new StringBuilder();
            Transform now = getTransform();
            for (int i = 0; i < 16; i++) {
                text.append(i == 0 ? "" : " ").append(now.getElement(i / 4, i % 4));
            }
            part.setValue(TRANSFORM, text.toString());
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Objects of a session's entries may be moved. */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }
}
