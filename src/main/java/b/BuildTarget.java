package b;

import unnamed.Messages;

/**
 * What the build of a {@link Project} is made for: a folder opened on a computer, or a folder put
 * on a web server. {@link #NONE} stands for a project whose target is not chosen yet.
 */
public enum BuildTarget {
    NONE("None"),
    FOLDER("Folder"),
    WEB("Web server");

    private final String title;

    BuildTarget(String title) {
        this.title = title;
    }

    /** The name of the target as shown to the user. */
    public String getTitle() {
        return Messages.get(title);
    }
}
