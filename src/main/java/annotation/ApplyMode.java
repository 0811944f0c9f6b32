package annotation;

/**
 * How the defaults of an {@link AnnotationManager} are applied to an annotation: which of the
 * annotation's own settings it keeps.
 */
public enum ApplyMode {
    /** The annotation keeps none of its own settings: it takes every default. */
    NONE
}
