package unnamed;

/** Focus of the route editor: the project's tree follows the editor's changes. */
class RouteEditorFocusListener extends ProjectFocusHandler {

    RouteEditorFocusListener(RouteEditorFrame owner, ProjectModel plan) {
        super(owner, plan);
    }
}
