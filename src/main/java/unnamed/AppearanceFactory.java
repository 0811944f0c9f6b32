/*
 * Builds and caches Java 3D appearances and colours for scene elements according to selection
 * state, named colour slots and user settings. loadSettings copies option values into static
 * fields, which the constructor then reads to set up its shared line, material and rendering
 * attributes. The constructor also fills per-name maps of point, line, polygon and transparency
 * attributes, plus the static edge colour map. getOrCreateAppearance turns a request into a key
 * through AppearanceSpec and builds each distinct key's Appearance once. buildAppearanceFor and
 * buildAppearanceWithAlpha clone that cached result before changing transparency or switching to
 * wireframe, so the cached copy stays as built.
 */
package unnamed;

import annotations.NonNull;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

/**
 * Mixes static state, which every instance shares (colour maps, line radii, scales, shininess,
 * alpha test settings), with per-instance attribute maps and an appearance cache. Call
 * loadSettings before constructing an instance so the static settings take effect in the
 * attributes the constructor creates.
 */
public class AppearanceFactory {
    public static final Color whiteColor;
    public static final Color3f whiteVector;
    public static final Color redColor;
    public static final Color3f redVector;
    public static final Color greenColor;
    public static final Color3f greenVector;
    public static final Color darkGreenColor;
    public static final Color3f darkGreenVector;
    public static final Color blueColor;
    public static final Color3f blueVector;
    public static final Color yellowColor;
    public static final Color3f yellowVector;
    public static final Color lightGrayColor;
    public static final Color3f lightGrayVector;
    public static final Color darkGrayColor;
    public static final Color3f darkGrayVector;
    public static final Color blackColor;
    public static final Color3f blackVector;
    /**
     * Base line attributes with width 1, a solid pattern and antialiasing; width stays writable
     * after creation and is handed to AppearanceSpec.buildAppearance for every key.
     */
    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes;
    /**
     * Shared rendering attributes whose alpha test and depth settings stay writable after
     * creation; they start from the static alphaTestFunction and alphaTestValue that exist when
     * the constructor runs.
     */
    private RenderingAttributes renderingAttributes;
    private TextureAttributes textureAttributes;
    /**
     * Appearance built in the constructor from the UNSELECTED state, a yellow fallback colour and
     * no selection.
     */
    public Appearance defaultAppearance;
    /**
     * Font settings for text: a family name taken from the string table, a white foreground and
     * size 15.
     */
    public static final Hashtable<TextAttribute, Object> textAttributes;
    public static final int TEXTURE_MODE = 5;
    public static final int ZERO = 0;
    /**
     * Alpha composites for 2D drawing, all built with rule 3 (AlphaComposite.SRC_OVER);
     * handleComposite is the same instance as translucentComposite.
     */
    public static final Composite translucentComposite;
    public static final Composite fadedComposite;
    public static final Composite ghostComposite;
    public static final Composite handleComposite;
    public static final Composite selectedHandleComposite;
    public static final int GRID_SIZE = 12;
    public static final int SIDE_COUNT = 6;
    public static final int HANDLE_COUNT = 4;
    public static final int RING_SEGMENTS = 12;
    private static final boolean FLAG_DISABLED = false;
    private static Color3f defaultRedVector;
    private static Color3f defaultGreenVector;
    private static Color3f defaultBlueVector;
    /**
     * Colour used for SELECTED_VERTEX, white by default; loadSettings can replace it, and it is
     * kept in sync with selectedVector.
     */
    public static Color selectedColor;
    public static Color3f selectedVector;
    /**
     * Last fallback in resolveHighlightColor when no edge colour and no fallback colour exist;
     * blue by default.
     */
    public static Color3f defaultVector;
    /**
     * Four scale factors, all 1 by default, which loadSettings sets in a cascade where broader
     * options also fill the narrower ones.
     */
    private static float baseScaleX;
    private static float baseScaleY;
    private static float baseScaleZ;
    private static float baseScaleW;
    /**
     * Line radius bounds passed to AppearanceSpec.buildAppearance; after loadSettings the maximum
     * is always twice the minimum.
     */
    private static float lineRadius;
    private static float lineRadiusMin;
    private static float lineRadiusMax;
    private static int alphaTestFunction;
    private static float alphaTestValue;
    private static float shininess;
    public static float defaultScale;
    public static float defaultEmission;
    public static float defaultThickness;
    /**
     * Per-instance option store; loadSettings works on its own local options object, not on this
     * field.
     */
    private ActionLogger options;
    /**
     * Each name maps to its own deep clone of the attributes, so one attribute object given under
     * several names ends up as separate objects that can be changed one by one.
     */
    private Map<String, TransparencyAttributes> transparencyAttributesByName;
    private Map<String, PolygonAttributes> polygonAttributesByName;
    private Map<String, LineAttributes> lineAttributesByName;
    private Map<String, PointAttributes> pointAttributesByName;
    private Map<String, Material> materialByName;
    /**
     * Appearance cache keyed by the string from computeAppearanceKey; entries are added and never
     * removed.
     */
    private Map<String, Appearance> appearanceCache;
    /**
     * Static colour slots shared by all instances, looked up by name in the resolve methods; a
     * stored null value makes those lookups fall through to the fallback.
     */
    public static Map<String, Color3f> solidColors;
    public static Map<String, Color3f> faceColors;
    public static Map<String, Color3f> edgeColors;
    /**
     * Name table filled by the static initializer; its entries serve as map keys and option keys,
     * and are compared against defaultColor.
     */
    private static final String[] stringTable;

    /**
     * Returns a new empty Appearance on each call, with no cached attributes.
     */
    public static Appearance newAppearance() {
        return new Appearance();
    }

    /**
     * Maps a colour vector back to an AWT colour, returning the matching PresetColor's own Color
     * when a preset vector equals the input exactly.
     */
    public static Color toColor(Color3f vector) {
        String[] values = Strings2.get();
        PresetColor[] colors = PresetColor.values();
        int colorCount = colors.length;
        int idx = 0;
        // When values is null the loop starts with the bounds check, so it compares preset indexes
        // 0 to colorCount - 1 in order.
        boolean checkBounds = values == null;

        while (true) {
            if (!checkBounds) {
                PresetColor color = colors[idx];
                if (!color.getVector().equals(vector)) {
                    ++idx;
                    checkBounds = true;
                    continue;
                }

                return color.getColor();
            }

            // No preset matched: each component is scaled by 255 and cut toward zero, e.g. (0.5,
            // 0.25, 1.0) gives (127, 63, 255).
            if (idx >= colorCount) {
                int r = (int)(255.0F * vector.x);
                int g = (int)(255.0F * vector.y);
                int b = (int)(255.0F * vector.z);
                return new Color(r, g, b);
            }

            checkBounds = false;
        }
    }

    /**
     * Divides each 0–255 channel by 255, e.g. Color(255, 128, 0) gives about (1.0, 0.502, 0.0);
     * alpha is dropped.
     */
    public static Color3f toVector(Color color) {
        return new Color3f((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F);
    }

    /**
     * Stores a deep clone under the name, so later changes to the caller's object, or to the same
     * object stored under another name, do not reach this entry; a repeated name replaces the
     * earlier clone.
     */
    private void cacheMaterial(Material material, String name) {
        Material cloned = (Material)material.cloneNodeComponent(true);
        materialByName.put(name, cloned);
    }

    private void cachePointAttributes(PointAttributes attributes, String name) {
        PointAttributes cloned = (PointAttributes)attributes.cloneNodeComponent(true);
        pointAttributesByName.put(name, cloned);
    }

    private void cacheLineAttributes(LineAttributes attributes, String name) {
        LineAttributes cloned = (LineAttributes)attributes.cloneNodeComponent(true);
        lineAttributesByName.put(name, cloned);
    }

    private void cacheTransparencyAttributes(TransparencyAttributes attributes, String name) {
        TransparencyAttributes cloned = (TransparencyAttributes)attributes.cloneNodeComponent(true);
        transparencyAttributesByName.put(name, cloned);
    }

    private void cachePolygonAttributes(PolygonAttributes attributes, String name) {
        PolygonAttributes cloned = (PolygonAttributes)attributes.cloneNodeComponent(true);
        polygonAttributesByName.put(name, cloned);
    }

    /**
     * Sets one transparency value on every cached TransparencyAttributes. Because each name holds
     * its own clone, every entry is changed one by one, and null values are skipped.
     */
    private void setAllTransparency(float transparency) {
        String[] values = Strings2.get();
        Iterator iterator = transparencyAttributesByName.entrySet().iterator();

        // checkNext switches between testing hasNext and reading the next entry, so each entry is
        // read only after hasNext has returned true.
        boolean checkNext = values == null;

        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }

                checkNext = false;
                continue;
            }

            TransparencyAttributes attributes = (TransparencyAttributes)((Map.Entry)iterator.next()).getValue();
            if (attributes != null) {
                attributes.setTransparency(transparency);
            }

            checkNext = true;
        }
    }

    /**
     * Writes to the static map, so the entry is visible to every instance and to the static
     * resolve methods.
     */
    private static void putSolidColor(Color3f vector, String key) {
        solidColors.put(key, vector);
    }

    /**
     * Registers a face colour by name for resolveFaceColor; the vector is stored as given, and a
     * repeated key replaces it.
     */
    public static void putFaceColor(Color3f vector, String key) {
        faceColors.put(key, vector);
    }

    /**
     * Picks a face colour in this order: the diffuse colour of the appearance's material, then the
     * faceColors entry for colorName, then fallbackColor scaled to 0–1. The state argument plays
     * no part in the choice.
     */
    public static Color3f resolveFaceColor(SelectionState state, String colorName, Color fallbackColor, Appearance appearance) {
        Color3f rgb = null;
        // A material's diffuse colour wins even when faceColors has an entry for colorName;
        // getDiffuseColor fills a new vector, so the caller gets its own copy.
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vec = new Color3f();
                material.getDiffuseColor(vec);
                rgb = vec;
                return rgb;
            }
        }

        rgb = null;
        if (faceColors.containsKey(colorName)) {
            rgb = faceColors.get(colorName);
        }

        // fallbackColor is dereferenced only here, so it must be non-null whenever neither the
        // material nor the map supplies a colour.
        if (rgb != null) {
            return rgb;
        } else {
            int r = fallbackColor.getRed();
            int g = fallbackColor.getGreen();
            int b = fallbackColor.getBlue();
            return new Color3f((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F);
        }
    }

    /**
     * Same order as resolveFaceColor, but over solidColors, with SELECTED_VERTEX checked first;
     * that case returns the shared static selectedVector object itself.
     */
    public static Color3f resolveSolidVector(SelectionState state, String colorName, Color fallbackColor, Appearance appearance) {
        Color3f rgb = null;
        if (state == SelectionState.SELECTED_VERTEX) {
            rgb = selectedVector;
        } else {
            if (appearance != null) {
                Material material = appearance.getMaterial();
                if (material != null) {
                    Color3f vec = new Color3f();
                    material.getDiffuseColor(vec);
                    rgb = vec;
                    return rgb;
                }
            }

            // A map hit returns the stored vector object, not a copy, so changing it changes the
            // entry for every caller.
            rgb = null;
            if (solidColors.containsKey(colorName)) {
                rgb = solidColors.get(colorName);
            }

            if (rgb != null) {
                return rgb;
            }

            // Fallback channels are divided by 255, e.g. Color(0, 0, 255) gives (0, 0, 1).
            int r = fallbackColor.getRed();
            int g = fallbackColor.getGreen();
            int b = fallbackColor.getBlue();
            rgb = new Color3f((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F);
        }

        return rgb;
    }

    /**
     * AWT version of resolveSolidVector; material and map colours go through toColor, so a vector
     * equal to a preset comes back as that preset's Color instance.
     */
    public static Color resolveSolidColor(SelectionState state, String colorName, Color fallbackColor, Appearance appearance) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedColor;
        } else {
            if (appearance != null) {
                Material material = appearance.getMaterial();
                if (material != null) {
                    Color3f vec = new Color3f();
                    material.getDiffuseColor(vec);
                    return toColor(vec);
                }
            }

            Color3f vector = null;
            if (solidColors.containsKey(colorName)) {
                vector = solidColors.get(colorName);
            }

            // The fallback is returned unchanged, not rebuilt, so a null fallbackColor is returned
            // as null.
            if (vector != null) {
                return toColor(vector);
            } else {
                return fallbackColor;
            }
        }
    }

    private static void putEdgeColor(Color3f vector, String key) {
        edgeColors.put(key, vector);
    }

    /**
     * Like the no-match branch of toColor but with no preset lookup: each component times 255, cut
     * toward zero.
     */
    public static Color toAwtColor(Color3f vector) {
        return new Color((int)(255.0F * vector.x), (int)(255.0F * vector.y), (int)(255.0F * vector.z));
    }

    /**
     * Same conversion as toVector, e.g. Color(51, 102, 153) gives (0.2, 0.4, 0.6).
     */
    public static Color3f toColorVector(Color color) {
        return new Color3f((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F);
    }

    /**
     * Copies option values into the static fields, so it must run before an instance is built for
     * shininess, alpha test and default axis colours to reach that instance's attributes and edge
     * colours.
     */
    public static void loadSettings(AppEnvironment appEnv) {
        // With no environment a fresh ActionLogger is used; as its contents are not shown, each
        // presence check decides which values change.
        ActionLogger options = appEnv == null ? new ActionLogger() : appEnv.getOptions();
        // Each setting is read only when its presence check passes; Double values are narrowed to
        // float.
        if (options.contains(stringTable[25])) {
            shininess = (float)((Double)options.get(stringTable[71])).doubleValue();
        }

        if (options.contains(stringTable[52])) {
            selectedVector = (Color3f)options.get(stringTable[94]);
            selectedColor = toColor(selectedVector);
        }

        // The general line radius fills all three radius fields; the two options below can then
        // override the maximum and the minimum.
        if (options.contains(stringTable[62])) {
            lineRadius = (float)((Double)options.get(stringTable[84])).doubleValue();
            lineRadiusMax = lineRadius;
            lineRadiusMin = lineRadius;
        }

        if (options.contains(stringTable[2])) {
            lineRadiusMax = (float)((Double)options.get(stringTable[22])).doubleValue();
            lineRadiusMin = lineRadiusMax;
        }

        if (options.contains(stringTable[48])) {
            lineRadiusMin = (float)((Double)options.get(stringTable[7])).doubleValue();
        }

        // Always recomputed from the minimum, so any maximum read above is replaced; with no
        // radius options min is 1 and max becomes 2.
        lineRadiusMax = 2.0F * lineRadiusMin;
        // Scale cascade: the first option fills all four scales, the next fills Z, Y and W, and
        // the last two set Y and W alone. For example, only the first option at 2.0 gives 2.0 for
        // all four.
        if (options.contains(stringTable[97])) {
            baseScaleX = (float)((Double)options.get(stringTable[67])).doubleValue();
            baseScaleZ = baseScaleX;
            baseScaleY = baseScaleX;
            baseScaleW = baseScaleX;
        }

        if (options.contains(stringTable[101])) {
            baseScaleZ = (float)((Double)options.get(stringTable[87])).doubleValue();
            baseScaleY = baseScaleZ;
            baseScaleW = baseScaleZ;
        }

        if (options.contains(stringTable[75])) {
            baseScaleY = (float)((Double)options.get(stringTable[4])).doubleValue();
        }

        if (options.contains(stringTable[102])) {
            baseScaleW = (float)((Double)options.get(stringTable[70])).doubleValue();
        }

        // Cast to Integer and unboxed, so the stored value must be an Integer, not a Double.
        if (options.contains(stringTable[68])) {
            alphaTestFunction = (Integer)options.get(stringTable[83]);
        }

        if (options.contains(stringTable[41])) {
            alphaTestValue = (float)((Double)options.get(stringTable[64])).doubleValue();
        }

        // Read without a presence check; any null result is replaced below by the AWT primary
        // colour as a vector, e.g. Color.red gives (1, 0, 0).
        defaultRedVector = (Color3f)options.get(stringTable[98]);
        defaultGreenVector = (Color3f)options.get(stringTable[103]);
        defaultBlueVector = (Color3f)options.get(stringTable[33]);
        if (defaultRedVector == null) {
            defaultRedVector = toVector(Color.red);
        }

        if (defaultGreenVector == null) {
            defaultGreenVector = toVector(Color.green);
        }

        if (defaultBlueVector == null) {
            defaultBlueVector = toVector(Color.blue);
        }

    }

    /**
     * Sets up the shared attributes from the current static settings, fills this instance's name
     * maps and the static edge colour map, then builds defaultAppearance through the same key path
     * as later requests.
     */
    public AppearanceFactory() {
        String[] values = Strings2.get();
        this.options = new ActionLogger();
        this.transparencyAttributesByName = new HashMap<>();
        this.polygonAttributesByName = new HashMap<>();
        this.lineAttributesByName = new HashMap<>();
        this.pointAttributesByName = new HashMap<>();
        this.materialByName = new HashMap<>();
        this.appearanceCache = new HashMap<>();
        // Capabilities must be set before these attributes become part of a live Java 3D scene
        // graph; without them, later changes to width, colour or alpha test would be rejected.
        this.lineAttributes = new LineAttributes(1.0F, LineAttributes.PATTERN_SOLID, true);
        this.lineAttributes.setLineAntialiasingEnable(true);
        this.lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
        this.material = new Material();
        this.material.setCapability(Material.ALLOW_COMPONENT_READ);
        this.material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        this.material.setLightingEnable(true);
        // Uses the static shininess at construction time (64 unless loadSettings changed it);
        // later changes do not reach this material.
        this.material.setShininess(shininess);
        this.coloringAttributes = new ColoringAttributes();
        this.coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
        this.renderingAttributes = new RenderingAttributes();
        this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
        this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
        this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
        this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);
        this.renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
        // The alpha test function and value come from the statics set by the static initializer or
        // by loadSettings.
        this.renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        this.renderingAttributes.setAlphaTestValue(alphaTestValue);
        this.textureAttributes = new TextureAttributes();
        this.textureAttributes.setTextureMode(TextureAttributes.REPLACE);
        // A point size of 20 pixels with antialiasing off, cached under a single name.
        PointAttributes pointAttrs = new PointAttributes();
        pointAttrs.setPointSize(20.0F);
        pointAttrs.setPointAntialiasingEnable(false);
        this.cachePointAttributes(pointAttrs, stringTable[69]);
        putSolidColor(redVector, stringTable[88]);
        // One LineAttributes object is often cached under several names; cacheLineAttributes
        // clones it for each name, so those entries never share state.
        LineAttributes lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(2.0F);
        lineAttrs.setLinePattern(LineAttributes.PATTERN_DOT);
        this.cacheLineAttributes(lineAttrs, stringTable[3]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(1.5F);
        // These three names get separate clones of a 1.5-pixel solid line.
        this.cacheLineAttributes(lineAttrs, stringTable[55]);
        this.cacheLineAttributes(lineAttrs, stringTable[61]);
        this.cacheLineAttributes(lineAttrs, stringTable[76]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(1.0F);
        lineAttrs.setLinePattern(LineAttributes.PATTERN_SOLID);
        this.cacheLineAttributes(lineAttrs, stringTable[13]);
        this.cacheLineAttributes(lineAttrs, stringTable[36]);
        this.cacheLineAttributes(lineAttrs, stringTable[20]);
        this.cacheLineAttributes(lineAttrs, stringTable[19]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(2.0F);
        lineAttrs.setLinePattern(LineAttributes.PATTERN_SOLID);
        this.cacheLineAttributes(lineAttrs, stringTable[12]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(2.0F);
        lineAttrs.setLinePattern(LineAttributes.PATTERN_DOT);
        this.cacheLineAttributes(lineAttrs, stringTable[5]);
        this.cacheLineAttributes(lineAttrs, stringTable[50]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(1.0F);
        lineAttrs.setLinePattern(LineAttributes.PATTERN_DOT);
        this.cacheLineAttributes(lineAttrs, stringTable[95]);
        this.cacheLineAttributes(lineAttrs, stringTable[58]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(3.0F);
        this.cacheLineAttributes(lineAttrs, stringTable[9]);
        this.cacheLineAttributes(lineAttrs, stringTable[14]);
        this.cacheLineAttributes(lineAttrs, stringTable[59]);
        this.cacheLineAttributes(lineAttrs, stringTable[73]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(3.0F);
        this.cacheLineAttributes(lineAttrs, stringTable[35]);
        this.cacheLineAttributes(lineAttrs, stringTable[91]);
        this.cacheLineAttributes(lineAttrs, stringTable[86]);
        this.cacheLineAttributes(lineAttrs, stringTable[92]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(2.0F);
        this.cacheLineAttributes(lineAttrs, stringTable[8]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(6.0F);
        this.cacheLineAttributes(lineAttrs, stringTable[42]);
        lineAttrs = new LineAttributes();
        lineAttrs.setLineAntialiasingEnable(true);
        lineAttrs.setLineWidth(2.0F);
        this.cacheLineAttributes(lineAttrs, stringTable[37]);
        this.cacheLineAttributes(lineAttrs, stringTable[57]);
        // Filled polygons with no culling and back-face normals flipped, so both sides of a
        // surface are drawn and lit.
        PolygonAttributes polygonAttrs = new PolygonAttributes();
        polygonAttrs.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttrs.setCullFace(PolygonAttributes.CULL_NONE);
        polygonAttrs.setBackFaceNormalFlip(true);
        this.cachePolygonAttributes(polygonAttrs, stringTable[11]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[51]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[104]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[60]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[74]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[23]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[96]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[78]);
        // Filled polygons with back-face culling: faces pointing away from the viewer are not
        // drawn.
        polygonAttrs = new PolygonAttributes();
        polygonAttrs.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttrs.setCullFace(PolygonAttributes.CULL_BACK);
        this.cachePolygonAttributes(polygonAttrs, stringTable[54]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[28]);
        this.cachePolygonAttributes(polygonAttrs, stringTable[100]);
        // Outline mode: polygons are drawn as edges only, with no culling.
        polygonAttrs = new PolygonAttributes();
        polygonAttrs.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonAttrs.setCullFace(PolygonAttributes.CULL_NONE);
        this.cachePolygonAttributes(polygonAttrs, stringTable[10]);
        // Transparency levels range from 0.1 (nearly opaque) to 1.0 (fully transparent); most
        // names share the 0.3 level below, each as its own clone.
        TransparencyAttributes transparencyAttrs = new TransparencyAttributes();
        transparencyAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs.setTransparency(0.1F);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[17]);
        transparencyAttrs = new TransparencyAttributes();
        transparencyAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs.setTransparency(0.3F);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[21]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[46]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[89]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[56]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[24]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[0]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[72]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[43]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[60]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[74]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[23]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[16]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[45]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[1]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[29]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[15]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[81]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[93]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[47]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[105]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[63]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[34]);
        transparencyAttrs = new TransparencyAttributes();
        transparencyAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs.setTransparency(0.7F);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[77]);
        // A transparency of 1.0 makes these names fully invisible while they stay in the scene
        // graph.
        transparencyAttrs = new TransparencyAttributes();
        transparencyAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
        transparencyAttrs.setTransparency(1.0F);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[79]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[51]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[65]);
        this.cacheTransparencyAttributes(transparencyAttrs, stringTable[31]);
        // Edge colours go into the static map; the default red, green and blue vectors are null
        // here if loadSettings has not run, which stores nulls that resolveHighlightColor treats
        // as missing.
        putEdgeColor(whiteVector, stringTable[17]);
        putEdgeColor(whiteVector, stringTable[26]);
        putEdgeColor(whiteVector, stringTable[53]);
        putEdgeColor(defaultRedVector, stringTable[44]);
        putEdgeColor(defaultGreenVector, stringTable[6]);
        putEdgeColor(defaultBlueVector, stringTable[85]);
        putEdgeColor(redVector, stringTable[30]);
        putEdgeColor(blueVector, stringTable[66]);
        putEdgeColor(greenVector, stringTable[80]);
        putEdgeColor(redVector, stringTable[32]);
        putEdgeColor(yellowVector, stringTable[99]);
        putEdgeColor(yellowVector, stringTable[27]);
        putEdgeColor(yellowVector, stringTable[51]);
        putEdgeColor(darkGreenVector, stringTable[60]);
        putEdgeColor(greenVector, stringTable[74]);
        putEdgeColor(redVector, stringTable[23]);
        putEdgeColor(whiteVector, stringTable[38]);
        putEdgeColor(redVector, stringTable[82]);
        // The key string is built from the name maps that were just filled, so the default
        // appearance must be built last.
        String key = this.computeAppearanceKey(SelectionState.UNSELECTED, stringTable[49], "", false, "", yellowColor, null, false);
        this.defaultAppearance = this.buildAppearanceByKey(key);
        if (values != null) {
            AppSettings3.store(new int[2]);
        }

    }

    /**
     * Picks an edge colour: SELECTED_VERTEX gives selectedVector; a SELECTED state gives the
     * preference highlight colour when highlighting is on and the selection is null or enabled;
     * otherwise the edgeColors entry, then fallbackColor, then defaultVector.
     */
    public static Color3f resolveHighlightColor(SelectionState state, boolean is2d, String colorName, Color fallbackColor, Selection selection) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedVector;
        } else {
            // A null selection counts as enabled, so highlighting then depends only on the
            // preference flag and the state.
            boolean useHighlight = selection == null || selection.isEnabled();
            if (useHighlight && Preferences2.highlightEnabled && state == SelectionState.SELECTED) {
                useHighlight = true;
            } else {
                useHighlight = false;
            }

            if (useHighlight) {
                return toVector(Preferences2.highlightColor);
            } else {
                Color3f col = null;
                if (edgeColors.containsKey(colorName)) {
                    col = edgeColors.get(colorName);
                }

                if (col != null) {
                    return col;
                } else {
                    // Chain of last resorts: a missing or null map entry falls to fallbackColor,
                    // and a null fallbackColor falls to defaultVector (blue unless changed).
                    return fallbackColor != null ? toVector(fallbackColor) : defaultVector;
                }
            }
        }
    }

    /**
     * Passes all request fields plus this instance's name maps to AppearanceSpec; requests that
     * give the same key share one cached Appearance.
     */
    private String computeAppearanceKey(SelectionState state, String colorName, String defaultColor, boolean isSnapped, String textureName, Color fallbackColor, Selection selection, boolean followColorScheme) {
        return AppearanceSpec.buildAppearanceKey(state, colorName, defaultColor, isSnapped, textureName, fallbackColor, selection, followColorScheme, this.transparencyAttributesByName, this.polygonAttributesByName, this.lineAttributesByName, this.pointAttributesByName, this.materialByName);
    }

    /**
     * Builds a fresh Appearance from a key using the name maps, the shared line and rendering
     * attributes and the current static radius bounds and shininess.
     */
    private Appearance buildAppearanceByKey(String key) {
        return AppearanceSpec.buildAppearance(key, this.transparencyAttributesByName, this.polygonAttributesByName, this.lineAttributesByName, this.pointAttributesByName, this.materialByName, this.lineAttributes, this.renderingAttributes, lineRadius, lineRadiusMin, lineRadiusMax, shininess);
    }

    /**
     * Converts 0–255 channels to 0–1 and passes the fourth argument to createMaterial as its
     * second parameter.
     */
    public static Material createMaterialRgbAlpha(int r, int g, int b, float alpha) {
        Color3f color = new Color3f((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F);
        return createMaterial(color, alpha);
    }

    /**
     * Uses the current static shininess, so results depend on whether loadSettings has already
     * run.
     */
    public static Material createMaterialRgb(int r, int g, int b) {
        Color3f color = new Color3f((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F);
        return createMaterial(color, shininess);
    }

    /**
     * Creates a lit material whose components stay readable and writable after creation, then
     * applies the colour scheme from applyColors.
     */
    public static Material createMaterial(@NonNull Color3f color, float shininess) {
        Material material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        applyColors(material, color);
        return material;
    }

    /**
     * Convenience form that uses the current static shininess.
     */
    public static Material createDefaultMaterial(@NonNull Color3f color) {
        return createMaterial(color, shininess);
    }

    /**
     * Sets diffuse to the given colour, ambient to black and specular to mid grey (0.5), replacing
     * any earlier values of those three.
     */
    public static void applyColors(@NonNull Material material, Color3f color) {
        material.setDiffuseColor(color);
        material.setAmbientColor(0.0F, 0.0F, 0.0F);
        material.setSpecularColor(0.5F, 0.5F, 0.5F);
    }

    /**
     * With no selection, returns a new empty Appearance that is not cached. Otherwise the key is
     * looked up and, on a miss, built and stored, so later identical requests get the same shared
     * object.
     */
    public Appearance getOrCreateAppearance(SelectionState state, String colorName, String defaultColor, boolean isSnapped, String textureName, Color fallbackColor, Selection selection, boolean followColorScheme) {
        if (selection == null) {
            Log.logger.debug(stringTable[40]);
            return createDefaultAppearance();
        } else {
            String key = computeAppearanceKey(state, colorName, defaultColor, isSnapped, textureName, fallbackColor, selection, followColorScheme);
            // The cached object is shared, which is why callers that change an appearance clone it
            // first.
            Appearance cached = appearanceCache.get(key);
            if (cached == null) {
                cached = buildAppearanceByKey(key);
                appearanceCache.put(key, cached);
                // Logs the cache size each time it reaches a multiple of 10, e.g. at 10, 20 and 30
                // entries.
                if (appearanceCache.size() % 10 == 0) {
                    Logger logger = Log.logger;
                    int size = appearanceCache.size();
                    logger.debug(stringTable[90] + size);
                }
            }

            return cached;
        }
    }

    /**
     * Same as newAppearance: a new empty Appearance with no attributes.
     */
    public static Appearance createDefaultAppearance() {
        return newAppearance();
    }

    /**
     * Works out the selection state from the request flags, takes the cached appearance for it,
     * then applies the transparency and wireframe overrides to clones, never to the cached object.
     */
    public Appearance buildAppearanceFor(@NonNull AppearanceRequest spec) {
        String[] values = Strings2.get();
        SelectionState state = SelectionState.UNSELECTED;
        // When values is null a selected request leaves the block at once, so SELECTED wins over
        // hovered; otherwise a hovered flag turns the state into HOVERED.
        stateCheck: {
            if (spec.selected) {
                state = SelectionState.SELECTED;
                if (values == null) {
                    break stateCheck;
                }
            }

            if (spec.hovered) {
                state = SelectionState.HOVERED;
            }
        }

        Appearance appearance = this.getOrCreateAppearance(state, spec.colorName, spec.defaultColor, spec.snapped, (String)null, spec.fallbackColor, spec.selection, spec.followColorScheme);
        Appearance result = appearance;
        // A transparency of -1 means no override; selected or hovered requests also keep the
        // cached transparency.
        if (!stringTable[18].equals(spec.defaultColor) && !spec.selected && !spec.hovered && spec.transparency != -1.0F) {
            // Deep clone, so the new transparency attributes change only this result and not the
            // cache entry that other callers share.
            Appearance clone = (Appearance)appearance.cloneNodeComponent(true);
            TransparencyAttributes tAttrs = new TransparencyAttributes();
            tAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
            tAttrs.setTransparency(spec.transparency);
            clone.setTransparencyAttributes(tAttrs);
            result = clone;
        }

        // Wireframe mode clones again and replaces the polygon attributes with outline mode, so
        // the override applies to both plain and transparency-altered results.
        if (AppEnvironment.getInstance() != null && AppEnvironment.getInstance().isWireframe()) {
            Appearance rayappearance = (Appearance)result.cloneNodeComponent(true);
            PolygonAttributes polygonattributes = new PolygonAttributes();
            polygonattributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            rayappearance.setPolygonAttributes(polygonattributes);
            result = rayappearance;
        }

        return result;
    }

    /**
     * Same flow as buildAppearanceFor, but takes the state directly; a -1 alpha or a SELECTED or
     * HOVERED state keeps the cached transparency.
     */
    public Appearance buildAppearanceWithAlpha(String colorName, SelectionState state, boolean isSnapped, float alpha, String defaultColor, String textureName, Color fallbackColor, Selection selection, boolean followColorScheme) {
        Appearance appearance = this.getOrCreateAppearance(state, colorName, defaultColor, isSnapped, (String)null, fallbackColor, selection, followColorScheme);
        Appearance result = appearance;
        // The name compared here is a different string table entry from the one checked in
        // buildAppearanceFor.
        if (!stringTable[15].equals(defaultColor) && state != SelectionState.SELECTED && state != SelectionState.HOVERED && alpha != -1.0F) {
            Appearance clone = (Appearance)appearance.cloneNodeComponent(true);
            TransparencyAttributes tAttrs = new TransparencyAttributes();
            tAttrs.setTransparencyMode(TransparencyAttributes.FASTEST);
            tAttrs.setTransparency(alpha);
            clone.setTransparencyAttributes(tAttrs);
            result = clone;
        }

        // Outline-mode override for wireframe, applied to a clone as in buildAppearanceFor.
        if (AppEnvironment.getInstance() != null && AppEnvironment.getInstance().isWireframe()) {
            Appearance rayappearance = (Appearance)result.cloneNodeComponent(true);
            PolygonAttributes polygonattributes = new PolygonAttributes();
            polygonattributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            rayappearance.setPolygonAttributes(polygonattributes);
            result = rayappearance;
        }

        return result;
    }

    static {
        // Fills the 106-entry name table first, because the colour constants and text attributes
        // set below depend on it.
        String[] decoded = new String[106];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Chunks are variable-length: after each chunk, the character at the next position gives
        // the next chunk's length, and the position++ at the top of the loop steps past it.
        int chunkLength = 29;
        int position = -1;
        int key = 14;
        boolean lastPart = false;

        // two encoded parts, each split into chunks whose length is stored before the chunk
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int cycleKey;
                switch (index % 7) {
                    case 0:
                        cycleKey = 19;
                        break;
                    case 1:
                        cycleKey = 16;
                        break;
                    case 2:
                        cycleKey = 111;
                        break;
                    case 3:
                        cycleKey = 113;
                        break;
                    case 4:
                        cycleKey = 124;
                        break;
                    case 5:
                        cycleKey = 119;
                        break;
                    default:
                        cycleKey = 55;
                        break;
                }
                // Each character is XORed with the part key combined with one of seven values
                // picked by index mod 7, so the mask repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ cycleKey));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // Continues while characters remain in the current part; once a part is used up, the
            // second part is loaded with its own first chunk length and key, and the loop ends
            // after that part.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 13;
            position = -1;
            key = 62;
            lastPart = true;
        }

        // Preset colours are copied in matching pairs: an AWT Color and its vector form for each
        // of nine presets.
        stringTable = decoded;
        whiteColor = PresetColor.COLOR_WHITE.getColor();
        whiteVector = PresetColor.COLOR_WHITE.getVector();
        redColor = PresetColor.COLOR_RED.getColor();
        redVector = PresetColor.COLOR_RED.getVector();
        greenColor = PresetColor.COLOR_GREEN.getColor();
        greenVector = PresetColor.COLOR_GREEN.getVector();
        darkGreenColor = PresetColor.COLOR_DARK_GREEN.getColor();
        darkGreenVector = PresetColor.COLOR_DARK_GREEN.getVector();
        blueColor = PresetColor.COLOR_BLUE.getColor();
        blueVector = PresetColor.COLOR_BLUE.getVector();
        yellowColor = PresetColor.COLOR_YELLOW.getColor();
        yellowVector = PresetColor.COLOR_YELLOW.getVector();
        lightGrayColor = PresetColor.COLOR_LIGHT_GRAY.getColor();
        lightGrayVector = PresetColor.COLOR_LIGHT_GRAY.getVector();
        darkGrayColor = PresetColor.COLOR_DARK_GRAY.getColor();
        darkGrayVector = PresetColor.COLOR_DARK_GRAY.getVector();
        blackColor = PresetColor.COLOR_BLACK.getColor();
        blackVector = PresetColor.COLOR_BLACK.getVector();
        textAttributes = new Hashtable<>();
        textAttributes.put(TextAttribute.FAMILY, stringTable[39]);
        textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        textAttributes.put(TextAttribute.SIZE, new Float(15.0F));
        // Transparency falls from 0.5 to 0.2 to 0.1, while selectedHandleComposite at 1.0 draws
        // fully opaque.
        translucentComposite = AlphaComposite.getInstance(3, 0.5F);
        fadedComposite = AlphaComposite.getInstance(3, 0.2F);
        ghostComposite = AlphaComposite.getInstance(3, 0.1F);
        handleComposite = translucentComposite;
        selectedHandleComposite = AlphaComposite.getInstance(3, 1.0F);
        // Defaults that loadSettings may replace: white for selection, blue for the last-resort
        // edge colour.
        selectedColor = whiteColor;
        selectedVector = whiteVector;
        defaultVector = blueVector;
        baseScaleX = 1.0F;
        baseScaleY = 1.0F;
        baseScaleZ = 1.0F;
        baseScaleW = 1.0F;
        // All three radius fields start at 1; loadSettings then always sets the maximum to twice
        // the minimum.
        lineRadius = 1.0F;
        lineRadiusMin = 1.0F;
        lineRadiusMax = 1.0F;
        // Initial alpha test setup, read by the constructor for renderingAttributes unless
        // loadSettings replaces it.
        alphaTestFunction = 2;
        alphaTestValue = 1.0F;
        // Default shininess for every material built from the static value, unless loadSettings
        // reads a new one.
        shininess = 64.0F;
        defaultScale = 1.0F;
        defaultEmission = 2.0F;
        defaultThickness = 5.0F;
        // The static colour maps are created here, so the static put and resolve methods work
        // before any instance exists.
        solidColors = new HashMap<>();
        faceColors = new HashMap<>();
        edgeColors = new HashMap<>();
    }
}
