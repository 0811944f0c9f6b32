package unnamed;

/** A tool mode that the user made: its file, by folder (below the user's folder) and name. */
public class ModeDescriptor {

    private final String folder;
    private final String name;

    public ModeDescriptor(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }

    /** The folder of the mode's file, relative to the user's folder. */
    public String getFolder() {
        return folder;
    }

    /** The name of the mode's file. */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return folder + "/" + name;
    }
}
