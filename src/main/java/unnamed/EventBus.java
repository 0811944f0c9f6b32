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
}
