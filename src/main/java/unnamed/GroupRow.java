package unnamed;

import geometry.Transform;

/**
 * One step of a transform group: a transform (the step's matrix) and whether the step is
 * active. A step is complete once it has a matrix; {@link #commit()} keeps its matrix as the
 * one shown until the next commit.
 */
public class GroupRow {

    private Transform matrix;
    private Transform committed;
    private boolean active = true;
    private String description = "";

    /** The step's matrix (a copy), or null when it has none yet. */
    public Transform getMatrix() {
        return matrix == null ? null : new Transform(matrix);
    }

    /** Sets the step's matrix (copied; null: none). */
    public void setMatrix(Transform matrix) {
        this.matrix = matrix == null ? null : new Transform(matrix);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active != null && active;
    }

    /** Whether the step has a matrix. */
    public boolean isComplete() {
        return matrix != null;
    }

    /** The value of the step's table row: whether it is active. */
    public Boolean getValue() {
        return active;
    }

    /** Keeps the current matrix as the step's committed one. */
    public void commit() {
        committed = matrix == null ? null : new Transform(matrix);
        refresh();
    }

    /** Brings the step's description up to date with its matrix (its translation). */
    public void refresh() {
        if (matrix == null) {
            description = "";
        } else {
            description = String.format("%.3f  %.3f  %.3f", matrix.m03, matrix.m13, matrix.m23);
        }
    }

    /** What the step does, as shown in the table. */
    public String getDescription() {
        return description;
    }
}
