/*
 * Holds one surface sample as three float coordinates, an int colour and an int packed normal, and
 * builds a new point from the floats each time the position is read.
 */
package unnamed;

import geometry.Point3d;

/** A point sample held in four numbers and a packed normal. */
public class PointSampleImpl implements PointSample {

    private float x;
    private float y;
    private float z;
    private int color;
    private int normal;

    public PointSampleImpl() {
    }

    /**
     * Narrows each double to float and sets the colour to 0; the normal stays 0 until it is set.
     */
    public PointSampleImpl(double x, double y, double z) {
        setPosition((float) x, (float) y, (float) z, 0);
    }

    @Override
    public void setPosition(float x, float y, float z, int color) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
    }

    @Override
    public Point3d getPoint() {
        return new Point3d(x, y, z);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setNormal(int normal) {
        this.normal = normal;
    }

    @Override
    public int getNormal() {
        return normal;
    }

    /**
     * Prints only the coordinates, separated by spaces; colour and normal are left out.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
