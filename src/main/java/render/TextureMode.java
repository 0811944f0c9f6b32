package render;

/** How a texture is laid on a surface. */
public enum TextureMode {
    /** Repeated over the surface at the texture's scale. */
    STANDARD
}
