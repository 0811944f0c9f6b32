/*
 * Callback receiving the BoundValue whose value changed, as a Swing-style EventListener.
 */
package unnamed;

import java.util.EventListener;

public interface BoundValueListener extends EventListener {

  public void onValueChanged(BoundValue bv);
}
