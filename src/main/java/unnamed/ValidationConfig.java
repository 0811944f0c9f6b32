package unnamed;

/**
 * The reference data of one kind of check of a project ({@link ValidationKind}): the group of
 * elements an import fills (see {@link DacImporter}).
 */
public class ValidationConfig {

    private final ValidationKind kind;
    private final ElementGroup group;

    public ValidationConfig(ValidationKind kind) {
        this.kind = kind;
        this.group = new ElementGroup(kind == null ? "" : kind.name());
    }

    public ValidationKind getKind() {
        return kind;
    }

    /** The elements of the check. */
    public ElementGroup getGroup() {
        return group;
    }

    /** Makes the configuration ready for a new import: the elements read before are dropped. */
    public void prepare() {
        group.clear();
    }
}
