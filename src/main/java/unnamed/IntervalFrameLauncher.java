package unnamed;

import java.util.HashMap;

/** Start of {@link IntervalFrame#main}: shows the frame with a scheduler of its own. */
class IntervalFrameLauncher implements Runnable {

    @Override
    public void run() {
        IntervalFrame frame = new IntervalFrame(new Scheduler(null), IntervalFrame.class.getSimpleName(),
                new HashMap<>(), new HashMap<>());
        frame.pack();
        frame.setVisible(true);
    }
}
