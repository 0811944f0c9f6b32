package unnamed;

/**
 * A folder of the project that the user can put in the trash and take out again (number 1005 of
 * the project files' item types). A folder in the trash keeps its items but is no longer offered
 * for choice (see {@link AccountSwitchPanel}).
 */
public class MailboxFolder extends Folder {

    /** The number of the type in project files. */
    public static final int TYPE_ID = 1005;

    private boolean inTrash;

    public MailboxFolder() {
        super();
    }

    public MailboxFolder(App2 app, AppConfig2 config) {
        super();
        initialize(app, config);
    }

    public MailboxFolder(String name) {
        super();
        setName(name);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** Whether the folder is in the trash. */
    public boolean isInTrash() {
        return inTrash;
    }
}
