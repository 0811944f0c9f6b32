package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * A document as a scene dialog shows it: the project's document (its scene data, whose figures
 * are the items of its layer group) and the part of it the user chose: a filter of the figures,
 * the figures selected among them, and whether the view frames the whole scene instead.
 */
public class SceneDocument {

    private final Document3 sceneData;
    private Predicate<Item> filter;
    private final List<Item> selection = new ArrayList<>();
    private boolean frameAll;

    public SceneDocument(Document3 sceneData) {
        this.sceneData = sceneData;
    }

    /** The project's document. */
    public Document3 getSceneData() {
        return sceneData;
    }

    /** Which figures the user works with (null: all). */
    public void setFilter(Predicate<Item> filter) {
        this.filter = filter;
    }

    /** The figures the user selected (none: all those the filter lets through). */
    public void setSelection(Collection<? extends Item> selected) {
        selection.clear();
        if (selected != null) {
            selection.addAll(selected);
        }
    }

    /** Whether the view frames the whole scene rather than the figures chosen. */
    public void setOptions(boolean frameAll) {
        this.frameAll = frameAll;
    }

    /** Whether the document is placed in the project by a transform of its own. */
    public boolean hasTransform() {
        return sceneData.isPlaced();
    }

    /** The figures chosen: the selected ones, else all that pass the filter. */
    public List<Item> getChosenFigures() {
        List<Item> chosen = new ArrayList<>();
        sceneData.forEachFigure(figure -> {
            if ((filter == null || filter.test(figure)) && (selection.isEmpty() || selection.contains(figure))) {
                chosen.add(figure);
            }
        });
        return chosen;
    }

    /** The box the view frames: that of the figures chosen, or of all figures (see {@link #setOptions}). */
    public Extent getExtent() {
        Extent extent = new Extent();
        if (frameAll) {
            sceneData.forEachFigure(figure -> extent.include(figure.getBounds()));
        } else {
            for (Item figure : getChosenFigures()) {
                extent.include(figure.getBounds());
            }
        }
        return extent;
    }
}
