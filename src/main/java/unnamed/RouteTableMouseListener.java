package unnamed;

/** Passes the mouse events of the route editor's table to the editor. */
class RouteTableMouseListener extends TableMouseHandler2 {

    RouteTableMouseListener(RouteEditorFrame owner) {
        super(owner);
    }
}
