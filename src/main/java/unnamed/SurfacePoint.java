/*
 * Models a point with local coordinates posX/posY and a radius, optionally placed in world space
 * through a Measurements object, and optionally linked to a tracker and to entities by index. The
 * world getters feed toVector3, toString and matches, where two points agree when their radii and
 * world positions differ by no more than relativeError times a reference radius. pickLarger and
 * findMostIndexed rank points by how many indices they carry, and return null when that count
 * gives no single winner. toString draws its labels and format patterns from stringTable, which
 * the static initializer fills.
 */
package unnamed;

import geometry.Point3d;
import geometry.Vector3;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SurfacePoint
{
    public double posX;
    public double posY;
    public double radius;
    private Measurements field;
    public Tracker2 tracker;
    public List<Integer> indices;
    public List<Entity> items;
    public Object tag;

    public Measurements getField() {
        return field;
    }

    public void setField(Measurements field) {
        this.field = field;
    }

    /**
     * The indices reference is stored as passed, and items stays null until resolveItems runs.
     */
    public SurfacePoint(Measurements field, double posX, double posY, double radius, List<Integer> indices, Tracker2 tracker)
    {
        this.posX = posX;
        this.posY = posY;
        this.radius = radius;
        this.tracker = tracker;
        setField(field);
        this.indices = indices;
    }

    /**
     * With no Measurements the local coordinates pass through and z is 0; otherwise the point is
     * mapped with local z fixed at 0.0.
     */
    public double getWorldX()
    {
        return field == null ? posX : field.toWorldX(posX, posY, 0.0);
    }

    public double getWorldY()
    {
        return field == null ? posY : field.toWorldY(posX, posY, 0.0);
    }

    public double getWorldZ()
    {
        return field == null ? 0: field.toWorldZ(posX, posY, 0.0);
    }

    public Point3d toVector3()
    {
        return new Point3d(getWorldX(), getWorldY(), getWorldZ());
    }

    /**
     * Replaces items with a new list that follows the order of indices, so a repeated index adds
     * the same entity twice and an index outside the given list makes get throw.
     */
    public void resolveItems(List<Entity> items)
    {
        this.items = new ArrayList<>();
        for (Integer index : indices)
        {
            this.items.add(items.get(index));
        }
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal separator a point whatever the default locale is.
        String radius = String.format(Locale.US, stringTable[7], this.radius);
        String posX = String.format(Locale.US, stringTable[0], this.posX);
        String posY = String.format(Locale.US, stringTable[0], this.posY);
        String worldX = String.format(Locale.US, stringTable[0], getWorldX());
        String worldY = String.format(Locale.US, stringTable[0], getWorldY());
        String worldZ = String.format(Locale.US, stringTable[0], getWorldZ());
        String field = stringTable[8];
        // The table defaults stand when field or tracker is null.
        if (this.field != null)
        {
            Vector3 v = this.field.getVector();
            String x = String.format(Locale.US, stringTable[0], v.x);
            String y = String.format(Locale.US, stringTable[0], v.y);
            String z = String.format(Locale.US, stringTable[0], v.z);
            field = stringTable[2] + x + " " + y + " " + z;
        }
        String trackerRadius = stringTable[13];
        String trackerTotal = stringTable[4];
        if (tracker != null)
        {
            String trackerValue = String.format(Locale.US, stringTable[6], tracker.getValue());
            trackerRadius = stringTable[12] + trackerValue;
            int total = tracker.getCount();
            trackerTotal = stringTable[1] + total;
        }
        return stringTable[10] + radius + stringTable[3] + posX + " " + posY + stringTable[9] + (worldX) + " " + worldY + " " + worldZ +
            stringTable[5] + field + stringTable[11] + trackerRadius + stringTable[11] + trackerTotal;
    }

    public boolean matches(@NonNull SurfacePoint compare, double relativeError)
    {
        // The reference radius belongs to the point with more indices, and falls back to the
        // larger radius only on a tie.
        SurfacePoint max = pickLarger(this, compare);
        double maxR = max != null ? max.radius : Math.max(this.radius, compare.radius);

        // With radii 10 and 10.5 and relativeError 0.1, where the 10 point has more indices, maxR
        // is 10, the difference 0.5 is within 1.0, and the world distance must then also be at
        // most 1.0.
        if (Math.abs(radius - compare.radius) > relativeError * maxR)
            return false;

        double dist = GeometryUtil.distance(
                getWorldX(), getWorldY(), getWorldZ(),
                compare.getWorldX(), compare.getWorldY(), compare.getWorldZ());

        if (dist > relativeError * maxR)
            return false;

        return true;
    }

    public static SurfacePoint pickLarger(@NonNull SurfacePoint a, @NonNull SurfacePoint b)
    {
        // Null or empty index lists count as 0.
        int aCount = !CollectionUtil.isNullOrEmpty(a.indices) ? a.indices.size() : 0;
        int bCount = !CollectionUtil.isNullOrEmpty(b.indices) ? b.indices.size() : 0;

        if (bCount == aCount)
            return null;

        return bCount > aCount ? b : a;
    }

    /**
     * A null or empty list gives null, and so does a tie for the highest count: counts 3,3,5
     * return the 5 point, while 3,5,5 and 5,5,3 both return null.
     */
    public static SurfacePoint findMostIndexed(@NonNull List<SurfacePoint> points)
    {
        if (CollectionUtil.isNullOrEmpty(points))
            return null;

        SurfacePoint max = points.get(0);
        boolean tied = false;
        for (int idx = 1; idx < points.size(); ++idx)
        {
            SurfacePoint larger = pickLarger(max, points.get(idx));
            if (larger != null)
            {
                // A tie stays recorded only while the current max keeps winning, and a strictly
                // larger newcomer clears it.
                tied = tied && larger == max;
                max = larger;
            }
            else
                tied = true;
        }

        return tied ? null : max;
    }

    private static final String[] stringTable;
    // Decodes the encoded string table: first table with key 39, second with key 57
    static {
        String[] output = new String[14];
        int idx = 0;
        String value = "";
        int valueLen = value.length();
        int segLen = 4;
        int i = -1;
        int k = 39;
        while (true) {
            i += 1;
            String segment = value.substring(i, i + segLen);
            char[] chars = segment.toCharArray();
            for (int j = 0; j < chars.length; ++j)
            {
                // Seven mask constants, each combined with the pass key, are applied in turn by
                // character position.
                switch (j % 7) {
                    case 0: chars[j] = (char) (chars[j] ^ (k ^ 67)); break;
                    case 1: chars[j] = (char) (chars[j] ^ (k ^ 14)); break;
                    case 2: chars[j] = (char) (chars[j] ^ (k ^ 32)); break;
                    case 3: chars[j] = (char) (chars[j] ^ (k ^ 88)); break;
                    case 4: chars[j] = (char) (chars[j] ^ (k ^ 54)); break;
                    case 5: chars[j] = (char) (chars[j] ^ (k ^ 125)); break;
                    default: chars[j] = (char) (chars[j] ^ (k ^ 93)); break;
                }
            }
            // Interning lets equal entries share one String instance.
            output[idx++] = new String(chars).intern();
            // each further segment's length is stored as the char before it
            if ((i += segLen) < valueLen) {
                segLen = value.charAt(i);
                continue;
            }
            // The pass with key 57 is the last one, and after the first pass the state resets so
            // the second pass starts at a fresh offset.
            if (k == 57) {
                break;
            }
            value = "";
            valueLen = value.length();
            segLen = 8;
            i = -1;
            k = 57;
        }
        stringTable = output;
    }
}
