package unnamed;

import render.TextureMode;

/** How a texture is laid on an item's surface, and how the surface is lit. */
public class Appearance2 {

    private double scaleU = 1;
    private double scaleV = 1;
    private double offsetU;
    private double offsetV;
    private int mappingMode;

    /** Whether the texture keeps its own scale (not fitted to the surface). */
    public boolean useFixedScale;
    /** Whether the texture is scaled to fit the surface. */
    public boolean useAutoScale = true;
    public TextureMode textureMode = TextureMode.STANDARD;
    /** Whether the surface shares its material with its partner. */
    public boolean sharedMaterial;
    public boolean castShadows = true;
    /** Whether the surface is shaded (lit), not flat. */
    public boolean shading = true;
    public float glossiness;
    public float transparency;
    /** The turn of the texture on the surface, in radians. */
    public double rotation;

    public void setScaleU(double scaleU) {
        this.scaleU = scaleU;
    }

    public void setScaleV(double scaleV) {
        this.scaleV = scaleV;
    }

    public void setOffsetU(double offsetU) {
        this.offsetU = offsetU;
    }

    public void setOffsetV(double offsetV) {
        this.offsetV = offsetV;
    }

    public void setMappingMode(int mappingMode) {
        this.mappingMode = mappingMode;
    }
}
