package unnamed;

/**
 * A folder of the timeline project as the object editors and menus name it: the same thing as
 * a {@link FolderNode}.
 */
public class Document4 extends FolderNode {

    public Document4(String name) {
        super(name);
    }

    /**
     * @param id the id of the folder, or null for a new one
     * @param name the name of the folder
     */
    public Document4(String id, String name) {
        super(id, name);
    }
}
