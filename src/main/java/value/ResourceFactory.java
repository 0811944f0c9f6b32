/*
 * Turns a descriptor that holds a location into a Resource whose path is resolved against the
 * owner's root and normalized; constants are rejected.
 */
package value;

import java.nio.file.Path;
import java.util.Objects;

/** Opens the resource that a non-constant descriptor locates, under its owner's root folder. */
public class ResourceFactory {

    private final Owner owner;
    private final Path root;

    ResourceFactory(Owner owner, Path root) {
        this.owner = owner;
        this.root = Objects.requireNonNull(root);
    }

    public Resource open(Descriptor descriptor) {
        if (descriptor.isConstant()) {
            throw new IllegalArgumentException("a constant has no resource: " + descriptor);
        }
        // A Path is used as it is, and any other value through its string. For example, root /data
        // with "scans/../a.png" gives /data/a.png, while an absolute location replaces the root.
        Path path = descriptor.value instanceof Path p ? p : Path.of(descriptor.value.toString());
        return new Resource(descriptor, owner, root.resolve(path).normalize());
    }
}
