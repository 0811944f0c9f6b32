/*
 * Lists the shape-fitting parameters as constants, each carrying one ItemDefinition built once
 * from the constant's own name and its unit and handed out through getDefinition.
 */
package unnamed;

/** The shape-fitting parameters that {@link AppContext} shows in the settings editor. */
public enum ParamKey implements ImportStep {
    RATIO_TOLERANCE_DELTA_RADIUS(Unit.SCALAR_GENERIC),
    SEARCH_VOL_SIZE(Unit.SCALAR_GENERIC),
    ACCEPT_FIT_DIST(Unit.LENGTH),
    CYL_RADIUS_ALLOWED_MAX(Unit.LENGTH),
    CYL_RADIUS_ALLOWED_MIN(Unit.LENGTH),
    /**
     * This constant, SPHERE_ENABLE_RADIUS_CONSTRAINT and PLANE_WITH_TEXTURE_HQ pass a null unit to
     * their definitions.
     */
    CYL_ENABLE_RADIUS_CONSTRAINT(null),
    SPHERE_RADIUS_ALLOWED_MAX(Unit.LENGTH),
    SPHERE_RADIUS_ALLOWED_MIN(Unit.LENGTH),
    SPHERE_ENABLE_RADIUS_CONSTRAINT(null),
    RATIO_TOLERANCE_AXIS(Unit.SCALAR_GENERIC),
    SEARCH_HALF_THICK_DEFAULT(Unit.LENGTH),
    PRECISION_LOW_QUALITY(Unit.SCALAR_GENERIC),
    PRECISION_HIGH_QUALITY(Unit.SCALAR_GENERIC),
    PLANE_WITH_TEXTURE_HQ(null);

    private final ItemDefinition definition;

    ParamKey(Unit unit) {
        // Built from name(), so renaming a constant also changes its definition's name.
        this.definition = new ItemDefinition(name(), unit);
    }

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
