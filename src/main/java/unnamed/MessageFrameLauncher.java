package unnamed;

/** Start of {@link MessageFrame#main}: creates the message window and shows it. */
class MessageFrameLauncher implements Runnable {

    @Override
    public void run() {
        try {
            MessageFrame frame = new MessageFrame();
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
