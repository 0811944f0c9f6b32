package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** An item of a property sheet with a slider for a percentage of an item (e.g. its transparency). */
public class SliderItem extends ItemElement {

    public SliderItem(Messages label, DrawingProperty property, DrawableItem item, FormLayoutBuilder layout) {
        super(label, property, item, layout);
    }

    @Override
    public JComponent createComponent() {
        JPanel row = createRow();
        Object value = getItem() == null ? null : getItem().getRawValue(getKey());
        int percent = value instanceof Number ? Math.max(0, Math.min(100, ((Number) value).intValue())) : 0;
        JSlider slider = new JSlider(0, 100, percent);
        slider.setMajorTickSpacing(25);
        slider.setPaintTicks(true);
        row.add(slider);
        return row;
    }
}
