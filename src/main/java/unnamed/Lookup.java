package unnamed;

import java.util.BitSet;
import java.util.List;

import b.ClipMode;
import b.Entry;

/**
 * A grid of cells over a box of the scene that says which points lie in a clipped set of solids:
 * a cell is filled when its centre lies in one of the shells, in none of the cuts (and in every
 * cut that intersects) and is removed by none of the cutters.
 */
public class Lookup {

    /** The box of the lookup: min x, y, z, then max x, y, z. */
    protected double[] frame = new double[6];
    protected double cellSize = 1;
    protected int countX;
    protected int countY;
    protected int countZ;
    protected BitSet cells = new BitSet();

    public void setFrame(double[] frame) {
        this.frame = frame.clone();
    }

    public double[] getFrame() {
        return frame.clone();
    }

    /**
     * Fills the grid.
     *
     * @param cutters shapes whose removed points are left out (may be null)
     * @param shells the solids that make up the set ({@link Entry}, {@link Binding} or {@link BaseSolid})
     * @param cuts the solids taken out of it, or intersected with it ({@link Entry} with {@link ClipMode#INTERSECT})
     * @param requireId whether the caller asks for the index of the shell that fills each cell (none is
     *        kept: nothing reads it)
     * @param pointCount the most cells the grid may have (0: no limit)
     * @param resolution the edge of a cell, in metres
     */
    public void build(List<Cutter> cutters, List<?> shells, List<?> cuts, boolean requireId, int pointCount,
            double resolution) {
        double sizeX = Math.max(0, frame[3] - frame[0]);
        double sizeY = Math.max(0, frame[4] - frame[1]);
        double sizeZ = Math.max(0, frame[5] - frame[2]);
        cellSize = resolution > 0 ? resolution : 1;
        countX = Math.max(1, (int) Math.ceil(sizeX / cellSize));
        countY = Math.max(1, (int) Math.ceil(sizeY / cellSize));
        countZ = Math.max(1, (int) Math.ceil(sizeZ / cellSize));
        double total = (double) countX * countY * countZ;
        if (pointCount > 0 && total > pointCount) {
            cellSize *= Math.cbrt(total / pointCount);
            countX = Math.max(1, (int) Math.ceil(sizeX / cellSize));
            countY = Math.max(1, (int) Math.ceil(sizeY / cellSize));
            countZ = Math.max(1, (int) Math.ceil(sizeZ / cellSize));
        }
        int n = countX * countY * countZ;
        cells = new BitSet(n);
        for (int k = 0; k < countZ; k++) {
            for (int j = 0; j < countY; j++) {
                for (int i = 0; i < countX; i++) {
                    double x = frame[0] + (i + 0.5) * cellSize;
                    double y = frame[1] + (j + 0.5) * cellSize;
                    double z = frame[2] + (k + 0.5) * cellSize;
                    int owner = ownerOf(x, y, z, shells);
                    if (owner < 0 || isCut(x, y, z, cuts) || isRemoved(x, y, z, cutters)) {
                        continue;
                    }
                    int index = (k * countY + j) * countX + i;
                    cells.set(index);
                }
            }
        }
    }

    /** Whether the point lies in a filled cell. */
    public boolean contains(double x, double y, double z) {
        int index = indexOf(x, y, z);
        return index >= 0 && cells.get(index);
    }

    private int indexOf(double x, double y, double z) {
        int i = (int) Math.floor((x - frame[0]) / cellSize);
        int j = (int) Math.floor((y - frame[1]) / cellSize);
        int k = (int) Math.floor((z - frame[2]) / cellSize);
        if (i < 0 || j < 0 || k < 0 || i >= countX || j >= countY || k >= countZ) {
            return -1;
        }
        return (k * countY + j) * countX + i;
    }

    private static int ownerOf(double x, double y, double z, List<?> shells) {
        if (shells == null) {
            return -1;
        }
        for (int i = 0; i < shells.size(); i++) {
            if (holds(shells.get(i), x, y, z)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isCut(double x, double y, double z, List<?> cuts) {
        if (cuts == null) {
            return false;
        }
        for (Object cut : cuts) {
            boolean inside = holds(cut, x, y, z);
            boolean intersect = cut instanceof Entry entry && entry.getMode() == ClipMode.INTERSECT;
            if (intersect ? !inside : inside) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRemoved(double x, double y, double z, List<Cutter> cutters) {
        if (cutters == null) {
            return false;
        }
        for (Cutter cutter : cutters) {
            if (cutter != null && cutter.removes(x, y, z)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(Object shape, double x, double y, double z) {
        if (shape instanceof Entry entry) {
            return entry.contains(x, y, z);
        }
        if (shape instanceof Binding binding) {
            return holds(binding.getNode(), x, y, z);
        }
        return shape instanceof BaseSolid solid && solid.isValid() && solid.containsPoint(x, y, z);
    }
}
