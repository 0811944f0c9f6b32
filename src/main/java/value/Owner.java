package value;

import java.nio.file.Path;

/** Holds properties and opens the resources behind them, relative to its root folder. */
public class Owner {

    public final ResourceFactory factory;

    public Owner(Path root) {
        this.factory = new ResourceFactory(this, root);
    }
}
