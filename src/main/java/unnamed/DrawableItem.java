package unnamed;

/**
 * An item of the project that its menus act on: a document, a group of files, a project
 * configuration. The menus ({@link DocumentMenu}, {@link GroupMenu}, {@link ConfigMenu}) are
 * made for one such item; their actions cast it to the kind they handle.
 */
public interface DrawableItem {
}
