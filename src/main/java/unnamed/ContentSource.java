/*
 * Contract for a context that supplies feature and style lists and can be refreshed.
 */
package unnamed;

import java.util.List;

public interface ContentSource extends Context {
    List<Feature2> getSources();
    List<Style2> getOverlays();
    void refresh();
}
