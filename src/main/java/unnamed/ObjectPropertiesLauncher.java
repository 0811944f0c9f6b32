package unnamed;

import javax.swing.JFrame;

/**
 * Start of {@link ObjectPropertiesPanel#main}: the properties of a new step of a new sequence of
 * the timeline window (which is opened first when there is none), in a frame of their own.
 */
class ObjectPropertiesLauncher implements Runnable {

    @Override
    public void run() {
        if (MainWindow2.getInstance() == null) {
            new MainWindow2(AppContext2.getInstance(), new Placement());
        }
        Session2 session = MainWindow2.getInstance().getController();
        TreeNode sequence = new TreeNode(session, Integer.toString(session.getNodes().size() + 1), "",
                System.currentTimeMillis(), null);
        ProjectContext context = new ProjectContext();
        JFrame frame = new JFrame(ObjectPropertiesPanel.class.getSimpleName());
        context.attach(frame);
        frame.setContentPane(new ObjectPropertiesPanel(context, new ItemNode(sequence)));
        frame.pack();
        frame.setVisible(true);
    }
}
