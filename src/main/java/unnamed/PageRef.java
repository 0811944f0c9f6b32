/*
 * Describes one page reference: its kind, key, page number, ignored flag and properties.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface PageRef {

    PageKind getKind();

    boolean isIgnored();

    String getKey();

    int getPageNumber();

    Map<String, EventListener> getProperties();

}
