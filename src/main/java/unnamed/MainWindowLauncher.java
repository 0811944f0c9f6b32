package unnamed;

/** Start of {@link MainWindow4#main}: creates the window and shows it. */
class MainWindowLauncher implements Runnable {

    @Override
    public void run() {
        try {
            MainWindow4 frame = new MainWindow4();
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
