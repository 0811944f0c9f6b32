package value;

import java.nio.file.Path;

/** The owner of the values of one working context (its root folder holds their content). */
public class Context extends Owner {

    public Context(Path root) {
        super(root);
    }
}
