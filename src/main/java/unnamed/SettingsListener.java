package unnamed;

/** Is told when settings change. */
public interface SettingsListener {

    void onSettingsChanged(SettingsEvent event);
}
