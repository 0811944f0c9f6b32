package unnamed;

/** A drawable item that is a sheet (drawn flat): its property sheet offers no colour and no layer items. */
public interface SheetItem extends DrawableItem {
}
