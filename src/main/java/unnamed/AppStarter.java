package unnamed;

/** Start of the feature export window: builds its table and shows it. */
class AppStarter implements Runnable {

    @Override
    public void run() {
        ExportWindow window = new ExportWindow();
        window.buildTable();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
}
