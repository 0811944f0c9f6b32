package unnamed;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A warning shown to the user as it is: a text, or a list of items, one per line.
 */
public class WarningMessage extends Messages {

    public WarningMessage(final String text) {
        super(text);
    }

    public WarningMessage(final Collection<?> items) {
        super(items.stream().map(String::valueOf).collect(Collectors.joining("\n")));
    }
}
