package unnamed;

import java.util.ArrayList;

import math.WorldTransform;

/**
 * The camera table of a capture file ({@link ProjectFile}): for each entry the rotations of its
 * two cameras (from their pan, tilt and zoom), in the order of the entries.
 */
public class IndexResult extends ArrayList<WorldTransform> {

    private static final long serialVersionUID = 1L;

    public IndexResult() {
    }
}
