package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Transform;

/**
 * A sequence of the timeline project: a booking whose links are steps ({@link ItemNode}), in
 * order. The sequence has a transform (where its origin is placed) and a type (whether it
 * drives the camera or objects).
 */
public class TreeNode extends Booking {

    private final ProjectModel project;
    private final List<PageNode> steps = new ArrayList<>();
    private final Transform transform = new Transform();
    private SequenceType type = SequenceType.Sequenceur_Objet;

    /**
     * @param project the project the sequence belongs to
     * @param id the id of the sequence
     * @param name its name
     * @param start the start of its span, in milliseconds since the epoch
     * @param transform where its origin is placed (copied), or null for the origin
     */
    public TreeNode(ProjectModel project, String id, String name, long start, Transform transform) {
        super(id, name, start);
        this.project = project;
        setTransform(transform);
    }

    /** The project the sequence belongs to. */
    public ProjectModel getProject() {
        return project;
    }

    /** The steps of the sequence, in order. */
    public List<PageNode> getSteps() {
        return Collections.unmodifiableList(steps);
    }

    /** The pages of the sequence: its steps. */
    public List<PageNode> getPages() {
        return getSteps();
    }

    /** Adds steps at the end; each becomes one of the sequence's links too. */
    public void addSteps(List<ItemNode> added) {
        for (ItemNode step : added) {
            if (!steps.contains(step)) {
                steps.add(step);
                getNodes().add(step);
            }
        }
        refresh(null, false);
    }

    /** Removes a step. */
    public void removeStep(ItemNode step) {
        steps.remove(step);
        getNodes().remove(step);
    }

    /** Where the sequence's origin is placed (a copy). */
    public Transform getTransform() {
        return new Transform(transform);
    }

    /** Places the sequence's origin (copied); null: at the origin, unturned. */
    public void setTransform(Transform transform) {
        if (transform == null) {
            this.transform.setIdentity();
        } else {
            this.transform.set(transform);
        }
        getPositionMatrix().set(this.transform);
    }

    public SequenceType getType() {
        return type;
    }

    public void setType(SequenceType type) {
        this.type = type;
    }
}
