package unnamed;

import java.util.EventListener;

/**
 * Follows a timeline session ({@link Session2}). Each method is one kind of change; the event's
 * {@link PropertyEvent#SUBJECT} is what changed.
 */
public interface ModelListener extends EventListener {

    /** The current time of the timeline changed. */
    void onClockUpdate(PropertyEvent e);

    /** The timeline was set to newly loaded data: its span and current time are new. */
    void onClockSync(PropertyEvent e);

    /** A booking was added. */
    void onPanelChangeC(PropertyEvent e);

    /** A booking was removed. */
    void onPanelChangeD(PropertyEvent e);

    /** An object of the scene was moved. */
    void onPanelChangeE(PropertyEvent e);

    /** A booking changed. */
    void onPanelChangeF(PropertyEvent e);

    /** The selected booking changed. */
    void onPanelChangeG(PropertyEvent e);

    /** Playing started or stopped. */
    void onPanelChangeH(PropertyEvent e);

    /** The time window of the timeline changed (start, end or step). */
    void onPanelChangeI(PropertyEvent e);

    /** A folder changed. */
    void onPanelChangeJ(PropertyEvent e);

    /** A sequence was added. */
    void onPanelChangeK(PropertyEvent e);

    /** A sequence was removed. */
    void onPanelChangeL(PropertyEvent e);

    /** A folder was added. */
    void onPanelChangeM(PropertyEvent e);

    /** A link of a booking changed. */
    void onPanelChangeN(PropertyEvent e);

    /** A folder was removed. */
    void onPanelChangeO(PropertyEvent e);

    /** An object was added to the session. */
    void onPanelChangeP(PropertyEvent e);

    /** An object of the session changed. */
    void onPanelChangeQ(PropertyEvent e);

    /** An object was removed from the session. */
    void onPanelChangeR(PropertyEvent e);

    /** A script entry was reached by the current time. */
    void onPanelChangeS(PropertyEvent e);

    /** The screens of the session changed. */
    void onPanelChangeT(PropertyEvent e);

    /** The layers of the session changed. */
    void onPanelChangeU(PropertyEvent e);

    /** The contexts of the session changed. */
    void onPanelChangeV(PropertyEvent e);

    /** The controllers of the session changed. */
    void onPanelChangeW(PropertyEvent e);
}
