package unnamed;

/** Gives the tool modes of the user of this run (see {@link ModeManager}). */
public final class ModeService {

    private static ModeService instance;

    private final ModeManager modeManager;

    private ModeService(ModeManager modeManager) {
        this.modeManager = modeManager;
    }

    /** The service of this run: its modes are those of the user's folder of this installation. */
    public static synchronized ModeService getInstance() {
        if (instance == null) {
            AppSettings settings = AppContext4.getInstance().getSettings();
            instance = new ModeService(new ModeManager(AppContext2.getInstance().getPath(settings)));
        }
        return instance;
    }

    public ModeManager getModeManager() {
        return modeManager;
    }
}
