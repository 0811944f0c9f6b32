package unnamed;

/** A drawable item that can be placed where it belongs (localized); its sheet names the localize button so. */
public interface LocalizableItem extends DrawableItem {
}
