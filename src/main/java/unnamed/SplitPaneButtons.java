/*
 * Builds a panel of toolbar buttons for a split-pane view: a sidebar toggle, a settings button,
 * and dock, preview and tool toggles, each shown only when the feature flags and settings allow
 * it. The constructor calls initButtons once the base panel exists, and each add method creates
 * its button through ButtonFactory with a label from the static labels table. The update and set
 * methods later bring selection and tooltips in line with controller state, and they skip any
 * button that was never created. removeAll drops the button references, so a later initButtons
 * call rebuilds them from scratch.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneButtons extends BaseOptionPanel {

	private static final long serialVersionUID = 1L;

	JToggleButton sidebarToggle = null;

	@Deprecated
	JButton collapseLeftButton = null;

	@Deprecated
	JButton collapseRightButton = null;

	private JButton settingsButton = null;

	private JToggleButton dockToggle = null;

	private JToggleButton previewToggle = null;

	private JToggleButton toolToggle = null;

	private JButton spareButton = null;

	/**
	 * Code throughout picks entries by fixed index, so the order in which the static block fills
	 * the table must stay stable.
	 */
	private static final String [] labels;

	// Decodes the XOR-encoded label table: two encoded strings, each split into
	// length-prefixed blocks, the first decoded with key 16 and the second with key 42.
	static {
		// One counter i runs across both encoded parts, so indices of the second part carry on
		// from where the first part ended, up to 34 entries.
		String[] decoded = new String[34];
		int i = 0;
		String encoded = "";
		int encodedSize = encoded.length();
		int blockSize = 16;
		// Starting at -1 makes the increment at the loop top land on 0 for the first block; for
		// later blocks that increment steps past the length character read below.
		int blockStart = -1;
		int key = 16;
		boolean secondPart = false;
		while (true) {
			blockStart++;
			String block = encoded.substring(blockStart,
					blockStart + blockSize);
			char[] result = block.toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 58;
					break;
				}
				// Each character is XORed with key ^ mask, where the mask repeats every 7
				// positions; for example at k=0 in the first part the factor is 16 ^ 76 = 92.
				result[k] = (char) (result[k] ^ (key ^ mask));
				k++;
			} while (k < result.length);
			String secondaryKey = new String(result);
			// Interning lets equal decoded labels share one String instance.
			secondaryKey = secondaryKey.intern();
			decoded[i++] = secondaryKey;
			blockStart += blockSize;
			// While data remains, the character at blockStart gives the length of the next block,
			// and the loop reads that block next.
			if (blockStart < encodedSize) {
				blockSize = encoded.charAt(blockStart);
				continue;
			}
			// Once the first part is used up, the loop switches to the second string with block
			// size 9 and key 42; after the second part it stops.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedSize = encoded.length();
			blockSize = 9;
			blockStart = -1;
			key = 42;
			secondPart = true;
		}
		labels = decoded;
	}

	SplitPaneButtons ( DocumentView2 docView, int bitmask ) {
		super(docView, bitmask);
		initButtons();
	}

	@Override
	public final boolean initButtons() {
		// The create mode is set before any button is built.
		getController().execute(CommandType.SET_ITEM_CREATE_MODE_CLASS, null);

		// An exception in any builder skips the builders after it and makes the method return
		// false; buttons already added stay in the panel.
		try {
			addSidebarToggle();
			addSettingsButton();
			addDockToggle();
			addPreviewToggle();
			addToolToggle();
		} catch ( Exception e ) {
			Log2.logger.debug(Log2.stackTrace(e));
			Log2.logger.error(e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	private void addSidebarToggle() {
		List imageIcons = ButtonFactory.loadIcons(labels[13], labels[16],
				labels[32], labels[33]);
		Messages label = Messages.EMPTY;
		Messages tooltip = new Messages(labels[21]);
		// On touch screens the visible label and the tooltip share one message, and the button
		// also gets touchFont below.
		if ( Feature.TOUCH_SCREEN.isEnabled() ) {
			tooltip = label = new Messages(labels[2]);
		}

		sidebarToggle = ButtonFactory.createToggleButton(label, imageIcons, getButtonStyle(), "", null, tooltip, getIconSize());
		if ( Feature.TOUCH_SCREEN.isEnabled() ) {
			sidebarToggle.setFont(touchFont);
		}

		// The item listener gets the split pane, the label and the tooltip so it can act on the
		// pane when the toggle changes state.
		ToggleItemListener el = new ToggleItemListener(this, getSplitPane(),
				SplitPaneButtons.labels[26], sidebarToggle, label, tooltip);
		sidebarToggle.addItemListener(el);

		add(sidebarToggle);
	}

	private void addSettingsButton() {

		Messages label = Messages.EMPTY;
		Messages tooltip = new Messages(labels[27]);
		if ( Feature.TOUCH_SCREEN.isEnabled() ) {
			tooltip = label = new Messages(labels[11]);
		}

		settingsButton = ButtonFactory.createButton(label, ButtonFactory.loadIcons(labels[0],
				labels[24], labels[5]), getButtonStyle(), "", null, tooltip, getIconSize());

		if ( Feature.TOUCH_SCREEN.isEnabled() ) {
			settingsButton.setFont(touchFont);
		}

		settingsButton.addActionListener(new SettingsActionListener(this,
				controller.getHost(), SplitPaneButtons.labels[12], settingsButton));
		add(settingsButton);

	} // exit addSettingsButton

	private void addDockToggle() {
		// No dock toggle is made on touch screens or when view3D is off.
		if ( Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled() ) { return; }

		// An existing toggle is reused; createDockToggle can leave it null when there are no
		// views, so adding is guarded, but the dock layout is still applied.
		if ( dockToggle == null ) {
			createDockToggle();
		}
		if ( dockToggle != null ) { add(dockToggle); }
		controller.applyDockLayout(controller.getDockLayout());

	} // exit addDockToggle

	private void addPreviewToggle() {
		if ( Feature.TOUCH_SCREEN.isEnabled() ) { return; }

		List twoStateicons = ButtonFactory
				.loadIcons(labels[10], labels[3], labels[22]);

		previewToggle = ButtonFactory.createToggleButton(Messages.EMPTY,
				twoStateicons, getButtonStyle(), "", null,
				new Messages(labels[25]), getIconSize());

		// The preview toggle is created either way, yet it is wired and added only when preview is
		// available, so updatePreviewToggle can touch a button that is not in the panel.
		boolean enabled = isPreviewAvailable();
		if ( enabled ) {
			previewToggle.addActionListener(event -> controller.togglePreview());
			add(previewToggle);
		}

	} // exit addPreviewToggle

	/**
	 * In the DISTRIB level without the full version, MSCREATOR alone does not make the tool toggle
	 * visible.
	 */
	private boolean isVisibleForMode() {
		if ( LevelGate.current().equals(Distribution.DISTRIB)
				&& !controller.getApplication().isFullVersion() ) { return Feature.isAnyEnabled(
						Feature.TOUCH_SCREEN, Feature.SMART_ONLY); }
		return Feature.isAnyEnabled(Feature.TOUCH_SCREEN,
				Feature.MSCREATOR, Feature.SMART_ONLY);
	}

	private void addToolToggle() {
		if ( isVisibleForMode() ) {
			Messages tooltip = new Messages(labels[29]);
			List twoStateicons = ButtonFactory.loadIcons(
					labels[17],
					labels[15], labels[30]);

			toolToggle = ButtonFactory.createToggleButton(null, twoStateicons, getButtonStyle(), "", null, tooltip, getIconSize());

			// As with preview, the toggle exists once visible for the mode, but it is attached and
			// wired only when Settings.autoRun is set.
			if ( Settings.autoRun ) {
				toolToggle.addActionListener(event -> controller.getApplication().toggleTool());
				add(toolToggle);
			}
		}
	}

	public void updateToolToggle() {
		if ( toolToggle != null ) {
			toolToggle.setSelected(getController().isToolActive());
		}
	}

	@Override
	public void removeAll() {
		super.removeAll();

		sidebarToggle = null;
		collapseLeftButton = null;
		collapseRightButton = null;
		settingsButton = null;
		dockToggle = null;
		previewToggle = null;
		toolToggle = null;
	}

	private boolean isPreviewAvailable() {
		if ( !Settings.chatVisible
				|| Feature.TOUCH_SCREEN.isEnabled() ) { return false; }
		return true;
	}

	@Deprecated
	public JToggleButton getPreviewToggle() {
		return previewToggle;
	}

	public void setupDividerButtons() {
		// The cast requires a BasicSplitPaneUI; the divider's child 0 serves as the left button,
		// shown, and child 1 as the right button, hidden, and both listeners get labels[31].
		BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane()
				.getUI();
		collapseLeftButton = (JButton) ui.getDivider()
				.getComponent(0);
		collapseLeftButton.setVisible(true);
		collapseLeftButton.setToolTipText(
				Localizer.translate(labels[4]));

		// Register Event Listeners
		collapseLeftButton.addActionListener(
				new CollapseLeftListener(this, controller.getHost(),
						labels[31], collapseLeftButton));
		collapseLeftButton.addMouseListener(
				new DividerEnterListener(this));

		collapseRightButton = (JButton) ui.getDivider()
				.getComponent(1);

		collapseRightButton.setVisible(false);
		collapseRightButton.setToolTipText(
				Localizer.translate(labels[14]));
		collapseRightButton.addActionListener(
				new CollapseRightListener(this, controller.getHost(),
						labels[31], collapseRightButton));
		collapseRightButton.addMouseListener(
				new DividerExitListener(this));

	}

	public void createDockToggle() {
		dockToggle = null;

		// With no views, dockToggle stays null and the later dock methods skip it.
		if ( Checks.isEmpty(controller.getViews()) ) { return; }

		final DockableView dockable = controller.getDockable(0);

		List twoStateicon = ButtonFactory
				.loadIcons(labels[18], labels[19], labels[6]);
		PerformanceLevel perf = getController().getPerformanceLevel();
		Messages tooltip = new Messages(perf == PerformanceLevel.VERY_LOW ? labels[23] : labels[8]);

		dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY,
				twoStateicon, getButtonStyle(), "", null, tooltip, getIconSize());
		if ( dockToggle == null ) { return; }

		// The initial selection follows whether the dockable has a dock parent.
		dockToggle.setSelected(dockable.getDockParent() != null);

		// The tooltip is set after docking but before undocking.
		dockToggle.addActionListener(event -> {
			if ( dockToggle.isSelected() ) {
				dockable.dock();
				dockToggle.setToolTipText(Localizer.translate(labels[9]));
			} else {
				dockToggle.setToolTipText(Localizer.translate(labels[20]));
				dockable.undock();
			}
		});

	}

	/**
	 * The selection is copied from the document view first, and the tooltip then follows that new
	 * state.
	 */
	public void updatePreviewToggle() {
		if ( previewToggle != null
				&& documentView != null ) {
			DocumentView2 docView = documentView;
			previewToggle.setSelected(docView.isPreviewActive());
			if ( previewToggle.isSelected() ) {
				previewToggle.setToolTipText(Messages.format(labels[7]));
			} else {
				previewToggle.setToolTipText(Messages.format(labels[1]));
			}

		}
	}

	/**
	 * Requires initButtons to have created sidebarToggle; setSelected also notifies the item
	 * listener added in addSidebarToggle before the controller is told.
	 */
	public void toggleSidebar() {
		sidebarToggle.setSelected(!sidebarToggle.isSelected());
		boolean nowOn = sidebarToggle.isSelected();
		if ( nowOn ) {
			sidebarToggle.setToolTipText(
					Localizer.translate(labels[28]));
		} else {
			sidebarToggle.setToolTipText(
					Localizer.translate(labels[4]));
		}
		applyMode(nowOn);
	}

	private void applyMode(boolean open) {
		controller.setSidebarVisible(open);
	}

	@Override
	public boolean updateVisibility() {
		// Animation is allowed unless the performance level is VERY_LOW; the method returns true
		// even when there is no dock toggle.
		boolean allowAnimate = getController().getPerformanceLevel() != PerformanceLevel.VERY_LOW;

		if ( dockToggle != null ) {
			updateToggle(dockToggle,
					getController().getDockState(),
					allowAnimate);
		}
		return true;
	}

	public void setDockSelected(boolean isDocked) {
		if ( dockToggle != null ) {
			dockToggle.setSelected(isDocked);
		}
	}

}
