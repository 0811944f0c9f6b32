package unnamed;

/** Passes the first style check box of the display settings dialog's general tab on to the current photo. */
class CheckListenerA extends DisplaySettingsListener {

    CheckListenerA(AppUtils dialog) {
        super(dialog);
    }
}
