package unnamed;

/** Passes the second style check box of the display settings dialog's general tab on to the current photo. */
class CheckListenerB extends DisplaySettingsListener {

    CheckListenerB(AppUtils dialog) {
        super(dialog);
    }
}
