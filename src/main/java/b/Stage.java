package b;

import unnamed.Messages;

/**
 * The stage of a {@link Project} on its way to publication: it is being edited, it has been
 * compiled into its build folder, or the build has been published (copied where it is shown).
 */
public enum Stage {
    DESIGN("Design"),
    COMPILED("Compiled"),
    PUBLISHED("Published");

    private final String title;

    Stage(String title) {
        this.title = title;
    }

    /** The name of the stage as shown to the user. */
    public String getTitle() {
        return Messages.get(title);
    }
}
