package unnamed;

/** Start of {@link RouteEditorFrame#main}: the editor of a new route of a new project. */
class RouteEditorLauncher implements Runnable {

    @Override
    public void run() {
        RouteEditorFrame editor = new RouteEditorFrame(new ProjectModel(), null);
        editor.pack();
        editor.setVisible(true);
    }
}
