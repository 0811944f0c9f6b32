/*
 * Holds a fixed id with a name and description, which the constructor and setters turn from null
 * into an empty string, so getName, getDescription and toString never return null.
 */
package unnamed;

/** Something of an account book with an id, a name and a description. */
public abstract class Base {

    /**
     * Set once by the constructor, which does not check it, so it may be null.
     */
    private final String id;
    private String name;
    private String description = "";

    protected Base(String id, String name) {
        this.id = id;
        this.name = name == null ? "" : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    @Override
    public String toString() {
        return name;
    }
}
