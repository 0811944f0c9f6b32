package unnamed;

/** Start of {@link MainFrame2#main}: the entry frame of a new booking of a new session. */
class AppLauncher2 implements Runnable {

    @Override
    public void run() {
        Session2 session = new Session2(AppContext2.getInstance());
        new MainFrame2(session, new Booking("1", "", System.currentTimeMillis()));
    }
}
