package unnamed;

/** The actions on the project's folders ({@link ActionHelpers}) under the name the context menus use. */
public class DocumentActions extends ActionHelpers {
}
