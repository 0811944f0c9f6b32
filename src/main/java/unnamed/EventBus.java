package unnamed;

/** Where the editors find the program's shared state: the folder selection. */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final FolderSelection folderSelection = new FolderSelection();

    private EventBus() {
    }

    /** The program's bus. */
    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** The folder the user works in, with its coordinate conversion. */
    public FolderSelection getFolderSelection() {
        return folderSelection;
    }

    /** The working set of the open project (see {@link AppRegistry#getActiveKernelSet()}). */
    public static KernelSet kernel() {
        return AppRegistry.getActiveKernelSet();
    }

    /** The program's selection (see {@link Session}). */
    public static Session selection() {
        return Session.getInstance();
    }

    /**
     * The document the user works on: the one the manipulator holds, else the first selected
     * document; null when there is none.
     */
    public static Document2 activeDocument() {
        FileOptions held = ManipulatorManager.getInstance().getHeld();
        if (held instanceof Document2 document) {
            return document;
        }
        for (Object selected : Session.getInstance().getSelection()) {
            if (selected instanceof Document2 document) {
                return document;
            }
        }
        return null;
    }

    /** The application that shows the project's documents and groups to the user, or null before it is made. */
    public static App2 viewer() {
        return App2.getInstance();
    }

    /** The program's bus (another name of {@link #getInstance()}). */
    public static EventBus getDefault() {
        return INSTANCE;
    }

    /**
     * The folder selection of the open project: its working set ({@link #kernel()}), whose active
     * folder is the one the user works in.
     */
    public static FolderSelection getSelection() {
        return kernel();
    }

    /**
     * The folders of the open project: the folders among the items of its working set.
     *
     * @param withTrash whether the folders in the trash are given too
     */
    public static Folder[] getFolders(boolean withTrash) {
        java.util.List<Folder> folders = new java.util.ArrayList<>();
        for (Item item : kernel().getItems()) {
            if (item instanceof Folder folder
                    && (withTrash || !(folder instanceof MailboxFolder mailbox && mailbox.isInTrash()))) {
                folders.add(folder);
            }
        }
        return folders.toArray(new Folder[0]);
    }

    /** The folder the user works in: the chosen one, else the default folder of the open project (null without folders). */
    public Folder getCurrentFolder() {
        FolderSelection selection = getSelection();
        Folder folder = selection.getActiveFolder();
        return folder != null ? folder : selection.getDefaultFolder();
    }
}
