package unnamed;

/** One folder offered by {@link DirectoryChooserDialog}: its name and whether it is chosen. */
public class DirectoryEntry {

    private final String name;
    private boolean selected;

    public DirectoryEntry(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
