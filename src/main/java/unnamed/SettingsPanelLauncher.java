package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Shows a {@link SettingsPanel} in a window of its own (the panel's own start). */
class SettingsPanelLauncher implements Runnable {

    @Override
    public void run() {
        try {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new SettingsPanel());
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
