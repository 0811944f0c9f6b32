package annotation;

import java.awt.Color;

import unnamed.Annotation;
import unnamed.App2;
import unnamed.Session;

/**
 * Acts on the annotations of the scene for their menu: shows or hides one, goes to what it is
 * attached to, gives it the default style. After each change the views are shown again.
 */
public class AnnotationManager {

    private final Color defaultColor;
    private final float defaultTextSize;

    /**
     * @param defaultColor the colour annotations get with the defaults
     * @param defaultTextSize the text size annotations get with the defaults, in points
     */
    public AnnotationManager(Color defaultColor, float defaultTextSize) {
        this.defaultColor = defaultColor;
        this.defaultTextSize = defaultTextSize;
    }

    /** Shows the annotation if it is hidden, else hides it. */
    public void toggle(Annotation annotation) {
        annotation.setVisible(!annotation.isVisible());
        refreshViews();
    }

    /** Goes to what the annotation is attached to: it is selected in the views (the annotation is shown). */
    public void invoke(Annotation annotation) {
        annotation.setVisible(true);
        if (annotation.getAnchor() != null) {
            Session.getInstance().select(annotation.getAnchor());
        }
        refreshViews();
    }

    /**
     * Gives the annotation the default style.
     *
     * @param mode which of its own settings the annotation keeps ({@link ApplyMode#NONE}: none,
     *             so it is also shown)
     */
    public void applyDefaults(ApplyMode mode, Annotation annotation) {
        annotation.setColor(defaultColor);
        annotation.setTextSize(defaultTextSize);
        if (mode == ApplyMode.NONE) {
            annotation.setVisible(true);
        }
        refreshViews();
    }

    private static void refreshViews() {
        App2 app = App2.getInstance();
        if (app != null) {
            app.refreshViews();
        }
    }
}
