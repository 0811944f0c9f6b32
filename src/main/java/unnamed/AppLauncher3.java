package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Starts {@link MainPanel} on its own (its {@code main}): the panel in a frame. */
public class AppLauncher3 implements Runnable {

    @Override
    public void run() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setContentPane(new MainPanel());
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
