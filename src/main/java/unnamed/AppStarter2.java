package unnamed;

/** Start of {@link Flags#main}: the viewer of a new, empty folder of a new project. */
class AppStarter2 implements Runnable {

    @Override
    public void run() {
        Flags viewer = new Flags(new ProjectModel(), new Document4(""));
        viewer.pack();
        viewer.setVisible(true);
    }
}
