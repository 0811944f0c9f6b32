package unnamed;

/**
 * The kinds of elements of the project's layer tree that the tools list: each stands under a
 * category and key (the names of the groups that hold them, one under the other, under the
 * project's layer).
 */
public enum ElementKind {
    /** The tags of the file-index window: the groups whose names are the keys the files are indexed for. */
    TagElements("index", "tags");

    private final String category;
    private final String key;
    /** The flags whose elements are left out of the kind's lists. */
    private final java.util.Set<FlagKind> excluded;

    ElementKind(String category, String key, FlagKind... excluded) {
        this.category = category;
        this.key = key;
        this.excluded = excluded.length == 0 ? java.util.EnumSet.noneOf(FlagKind.class)
                : java.util.EnumSet.copyOf(java.util.Arrays.asList(excluded));
    }

    /** The name of the group of the category. */
    public String getCategory() {
        return category;
    }

    /** The name of the group under the category that holds the elements. */
    public String getKey() {
        return key;
    }

    /** Whether elements flagged with the flag are listed among those of this kind (the tags leave none out). */
    public boolean includes(FlagKind flag) {
        return !excluded.contains(flag);
    }
}
