package unnamed;

/** A point taken on the surface of a solid: its position, its colour (RGB) and its packed normal. */
public interface PointSample extends Hit {

    void setPosition(float x, float y, float z, int color);

    void setColor(int color);

    int getColor();

    /** Sets the normal, packed by {@link VectorUtil#encodeNormal}. */
    void setNormal(int normal);

    int getNormal();
}
