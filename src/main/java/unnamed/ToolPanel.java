/*
 * Dockable panel that shows the context's SceneView in a scrollable pane. When touch-screen mode
 * is off, a FilterPanel that feeds that scene view sits above it. The constructor builds the
 * layout first, then fills an action source and offers it to the dock. getModel, getView and
 * getDisplayComponent all return the same SceneView taken from the context.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ToolPanel extends BaseDockable {
  /**
   * String table filled once by the static block; its entries serve as layout constraints, message
   * keys, icon names and path parts.
   */
  private static final String[] STRINGS;

  static {
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int segmentLength = 20;
    int position = -1;
    int key = 118;
    boolean lastPart = false;
    // the table is stored in two parts, each decoded with its own key
    while (true) {
      position++;
      String segment = data.substring(position, position + segmentLength);
      table[count++] = decode(segment, key);
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = 4;
      position = -1;
      key = 71;
      lastPart = true;
    }
    STRINGS = table;
  }

  @NonNull
  public SceneView getModel() {
    return getContext().getSceneView();
  }

  @NonNull
  public SceneView getView() {
    // Alias of getModel, so the model and the view are the same SceneView object.
    return getModel();
  }

  @Override
  protected final DefaultDockActionSource createActionSource() {
    // Final, so subclasses cannot change the hint: actions are placed on the dockable, left of all
    // others.
    return new DefaultDockActionSource(
        new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL));
  }
  public ToolPanel(@NonNull AppContext4 context, Path stationId) {
    super(context, stationId);
    setLayout(new BorderLayout());
    initDockable();
    buildContent();
    DefaultDockActionSource src = createActionSource();
    // The apply button is added only when touch-screen mode is off, but the source is offered to
    // the dock in either case.
    if (!Feature.TOUCH_SCREEN.isEnabled()) {
      this.addButtonAction(src);
    }
    setActionOffers(src);
  }

  private void buildContent() {
    JPanel main = new JPanel(new BorderLayout());
    if (!Feature.TOUCH_SCREEN.isEnabled()) {
      FilterPanel pk =
          new FilterPanel(getContext().getApp(), getContext().getFilterSettings());
      // The scene view listens to the filter panel, and the view also keeps a reference to it.
      pk.addListener(getContext().getSceneView());
      getView().setFilterPanel(
          pk);
      main.add(pk, STRINGS[7]);
    }
    JScrollPane scrollPane = new JScrollPane(getView());
    // Enables horizontal scrolling on the view itself, after it has been wrapped in the scroll
    // pane.
    getView().setHorizontalScrollEnabled(true);
    main.add(scrollPane, STRINGS[1]);
    this.add(main);
    setTitleText(Messages2.get(STRINGS[4]));
  }

  private void addButtonAction(DefaultDockActionSource src) {
    SimpleButtonAction action = new SimpleButtonAction();
    action.setText(Messages2.get(STRINGS[2]));
    action.setIcon(IconLoader.load(STRINGS[0], STRINGS[6], 14));
    action.addActionListener(
        e -> {
          Scene2 scene = getModel().getScene();
          // With no scene loaded the button does nothing; otherwise the current session state is
          // applied with the last flag set to true.
          if (scene != null) {
            scene.apply(
                Session.current().getState(), null, null, true);
          }
        });
    src.add(action);
  }

  @Override
  protected java.nio.file.Path resolvePath() {
    // Joins two table entries into one path using the platform separator.
    return Paths.get(STRINGS[3], STRINGS[5]);
  }

  @Override
  @NonNull
  public Component getDisplayComponent() {
    return getModel();
  }

  /** Decodes one table entry with the given key. */
  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 39;
          break;
        case 1:
          mask = 10;
          break;
        case 2:
          mask = 70;
          break;
        case 3:
          mask = 19;
          break;
        case 4:
          mask = 126;
          break;
        case 5:
          mask = 20;
          break;
        default:
          mask = 38;
          break;
      }
      // Each char is XORed with key ^ mask, where the mask repeats every 7 positions; for example,
      // i = 8 gives mask 10, and with key 118 that is 124. Running decode twice with the same key
      // restores the input.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
