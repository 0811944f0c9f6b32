package unnamed;

import java.awt.Graphics2D;

/**
 * Draws on top of the program's views (guides, handles, the steps of a transform) and may take
 * part in the views' time-range and picking gestures.
 */
public interface OverlayPainter {

    /**
     * Draws the overlay.
     *
     * @param g the view's graphics
     * @param viewport the view's drawing area
     * @param source the source of the view
     * @return whether something was drawn
     */
    boolean paintOverlay(Graphics2D g, Viewport viewport, AudioSource source);

    /** Whether the overlay shows in the view of the given source. */
    boolean isVisibleFor(AudioSource source);

    /** A time range was chosen in a view; true when the overlay took it. */
    boolean handleRange(long beginTime, long endTime);

    /** Whether the overlay picks objects in the views now (the views then leave picking to it). */
    boolean isPicking();
}
