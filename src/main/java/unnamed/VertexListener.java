package unnamed;

import geometry.Point3d;

/** Is told where the vertices of an item go while a transform moves them. */
public interface VertexListener {

    /**
     * A vertex was moved.
     *
     * @param index the vertex's index in the item's list of vertices
     * @param position where it is now, in world coordinates
     */
    void vertexMoved(int index, Point3d position);
}
