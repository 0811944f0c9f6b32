package unnamed;

/**
 * Start of {@link RecordFrame#main}: shows a record frame for a new step of a new sequence of
 * the timeline window (which is opened first when there is none).
 */
class RecordFrameLauncher implements Runnable {

    @Override
    public void run() {
        MainWindow2 window = MainWindow2.getInstance();
        if (window == null) {
            window = new MainWindow2(AppContext2.getInstance(), new Placement());
        }
        Session2 session = window.getController();
        TreeNode sequence = new TreeNode(session, Integer.toString(session.getNodes().size() + 1), "",
                System.currentTimeMillis(), null);
        RecordFrame frame = new RecordFrame(RecordFrame.class.getSimpleName(), window, new ItemNode(sequence));
        frame.init();
        frame.pack();
        frame.setVisible(true);
    }
}
