package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Toolbar for split divider components
 */
public class SplitDividerToolbar extends SplitPaneToolbarBase
{
	private static final long serialVersionUID = 1L;

	JToggleButton mainToggle;
	@Deprecated
	JButton leftDividerButton;
	@Deprecated
	JButton rightDividerButton;
	private JButton actionButton;
	private JToggleButton dockToggle;

	private JToggleButton selectToggle;
	private JToggleButton optionalToggle;

	private JButton unusedButton;

	/**
	 * Creates this toolbar
	 * @param context controller
	 */
	SplitDividerToolbar(AppContext4 context, int compId)
	{
		super(context, compId);
		mainToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;
		selectToggle = null;
		optionalToggle = null;
		unusedButton = null;
		initialize();
	}

	/**
	 * Adds the buttons to the toolbar
	 * @return True if ok
	 * @see unnamed.SplitPaneToolbarBase#initialize()
	 */
	@Override
	public final boolean initialize()
	{
		getContext().execute(ToolAction.SET_ITEM_CREATE_MODE_CLASS, null);
		try
		{
			initMainToggle();
			initActionButton();
			initDockToggle();
			initSelectToggle();
			initOptionalToggle();
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.getStackTrace(e));
			Log.logger.error(e.getLocalizedMessage());
			return false;
		}
		return true;
	}

	private void initMainToggle()
	{
		List buttons = ButtonFactory.listOf(labels[25],
									   labels[31],
									   labels[5],
									   labels[33]);

		Messages secondary = Messages.DEFAULT;
		Messages primary = new Messages(labels[13]);
		if (Feature.TOUCH_SCREEN.isEnabled())
		{
			secondary = new Messages(labels[1]);
			primary = secondary;
		}
		mainToggle = ButtonFactory.createToggleButton(secondary, buttons,
													getMenuSource(),
													"", null,
													primary, getItemFilter());
		if (Feature.TOUCH_SCREEN.isEnabled())
		{
			mainToggle.setFont(touchFont);
		}
		DockItemListener dockList = new DockItemListener(this,
														 getSplitPane(),
														 labels[9],
														 mainToggle, secondary,
														 primary);
		mainToggle.addItemListener(dockList);
		add(mainToggle);
	}

	private void initActionButton()
	{
		Messages secondary = Messages.DEFAULT;
		Messages tool = new Messages(labels[17]);
		if (Feature.TOUCH_SCREEN.isEnabled())
		{
			secondary = new Messages(labels[14]);
			tool = secondary;
		}
		actionButton = ButtonFactory.createButton(secondary,
									   ButtonFactory.listOf(labels[10],
													   labels[16],
													   labels[7]),
									   getMenuSource(), "",
									   null,
									   tool, getItemFilter());
		if (Feature.TOUCH_SCREEN.isEnabled())
		{
			actionButton.setFont(touchFont);
		}
		actionButton.addActionListener(new DockActionListener(this,
															  appController.getFrame(),
															  labels[23],
															  actionButton));
		add(actionButton);
	}

	private void initDockToggle()
	{
		if (Feature.TOUCH_SCREEN.isEnabled()
			|| !Feature.view3D.isEnabled()) return;
		if (dockToggle == null)
		{
			createDockToggle();
		}
		if (dockToggle != null) add(dockToggle);
		AppContext4 context4 = appController.getActiveContext();
		appController.setActiveContext(context4);
	}

	private void initSelectToggle()
	{
		if (Feature.TOUCH_SCREEN.isEnabled()) return;
		List buttons = ButtonFactory.listOf(labels[11],
									   labels[21],
									   labels[2]);

		selectToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, buttons, getMenuSource(),
												 "", null,
												 new Messages(labels[19]),
												 getItemFilter());

		if (canShowSelectToggle())
		{
			selectToggle.addActionListener(event ->
										   appController.toggleSelectMode());
			add(selectToggle);
		}
	}

	private boolean isMenuVisible()
	{
		if (StatusNotifier.getMode().equals(DialogMode2.DISTRIB)
			&& !appController.getSession().isActivated())
		{
			return Feature.isAnyEnabled(Feature.TOUCH_SCREEN,
										  Feature.SMART_ONLY);
		}
		else
		{
			return Feature.isAnyEnabled(Feature.TOUCH_SCREEN,
										  Feature.MSCREATOR,
										  Feature.SMART_ONLY);
		}
	}

	private void initOptionalToggle()
	{
		if (!isMenuVisible()) return;
		Messages tip = new Messages(labels[12]);
		optionalToggle = ButtonFactory.createToggleButton(null,
										 ButtonFactory.listOf(labels[28],
														 labels[20],
														 labels[30]),
										 getMenuSource(),
										 "", null, tip,
										 getItemFilter());
		if (SettingsManager.optionalToggleEnabled)
		{
			optionalToggle.addActionListener(event ->
													 appController.getSession().toggleOption());
			add(optionalToggle);
		}
	}

	public void updateOptionalToggle()
	{
		if (optionalToggle != null)
		{
			AppContext4 context4 = getContext();
			boolean large = context4.isOptionEnabled();
			optionalToggle.setSelected(large);
		}
	}

	@Override
	public void removeAll()
	{
		super.removeAll();
		mainToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;
		selectToggle = null;
		optionalToggle = null;
	}

	/**
	 * Tells whether the select toggle is shown
	 * @return true If the select toggle is shown
	 */
	private boolean canShowSelectToggle()
	{
		return SettingsManager.selectToggleEnabled
			   && !Feature.TOUCH_SCREEN.isEnabled();
	}

	@Deprecated
	public JToggleButton getSelectToggle()
	{
		return selectToggle;
	}

	public void bindDividerButtons()
	{
		BasicSplitPaneUI splitUI =
			(BasicSplitPaneUI)getSplitPane().getUI();
		// Add listeners to the buttons
		leftDividerButton =
			(JButton)splitUI.getDivider().getComponent(0);
		leftDividerButton.setVisible(true);
		leftDividerButton.setToolTipText(Messages2.getString(labels[8]));
		int[] flags = getFlags();

		leftDividerButton.addActionListener(
			new LeftDividerListener(this ,
									appController.getFrame(),
									labels[26], leftDividerButton));
		leftDividerButton.addMouseListener(
			new LeftDividerMouseListener(this));
		rightDividerButton =
			(JButton)splitUI.getDivider().getComponent(1);
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(
			Messages2.getString(labels[4]));
		rightDividerButton.addActionListener(new RightDividerListener(this, appController.getFrame(), labels[23], rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseListener(
			this));
		if (Checks.getInstance() == null)
		{
			setFlags(new int[5]);
		}
	}

	/**
	 * Configures the dock button.  The toggle button will be selected if the
	 * first dockable item has a dock parent.
	 */
	public void createDockToggle()
	{
		// Reset the toggle
		dockToggle = null;
		boolean b = CollectionUtil.isEmpty(appController.getDockableItems());
		if (b) return;
		// Get the first dockable item
		DockableItem item = appController.getDockableItem(0);
		List buttons = ButtonFactory.listOf(labels[18],
									   labels[32],
									   labels[24]);
		Quality quality = getContext()
			.getQuality();
		Messages secondary = new Messages((quality ==
										   Quality.VERY_LOW) ?
										  labels[22] :
										  labels[29]);
		dockToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, buttons,
												   getMenuSource(),
												   "", null,
												   secondary,
												   getItemFilter());
		// Do nothing on null toggle
		if (dockToggle == null) return;
		dockToggle.setSelected(item.getDockParent() != null);
		dockToggle.addActionListener(event -> {
			int[] flags = getFlags();
			if (dockToggle.isSelected())
			{
				item.dock();
				dockToggle.setToolTipText(Messages2
															.getString(labels[27]));
				if (flags == null)
				{
					return;
				}
			}
			dockToggle.setToolTipText(Messages2.getString(
				labels[3]));
			item.undock();
		});

	}

	/**
	 * Sets the dock toggle button selected state
	 * @param selected true/false
	 */
	public void setDockSelected(boolean selected)
	{
		if (dockToggle != null) dockToggle.setSelected(selected);
	}

	/**
	 * Changes the tooltip based on state.
	 */
	public void updateSelectTooltip()
	{
		int[] flags = getFlags();
		if (selectToggle == null || AppController2.getInstance() == null)
		{
			return;
		}
		AppContext4 context =
			AppController2.getInstance().getCurrentContext();
		selectToggle.setSelected(context.isSelectMode());
		if (selectToggle.isSelected())
		{
			selectToggle.setToolTipText(Messages
														  .format(labels[6],
															 new Object[0]));
			if (flags == null)
			{
				return;
			}
		}

		selectToggle.setToolTipText(Messages
													  .format(labels[15],
														 new Object[0]));
	}

	/**
	 * Toggles main toggle state
	 */
	public void toggleMain()
	{
		int[] flags = getFlags();
		boolean st = mainToggle.isSelected();
		mainToggle.setSelected(!st);
		st = mainToggle.isSelected();
		if (st)
		{
			mainToggle.setToolTipText(Messages2
														.getString(labels[0]));
			if (flags != null)
			{
				mainToggle.setToolTipText(
					Messages2.getString(labels[13]));
			}
		}
		else
		{
			mainToggle.setToolTipText(
				Messages2.getString(labels[13]));
		}
		applyState(st);
	}

	/**
	 * Passes the main toggle state to the controller
	 */
	private void applyState(boolean state)
	{
		appController.setMainState(state);
	}

	/**
	 * Refreshes the state.
	 */
	@Override
	public boolean refreshState()
	{
		boolean state = (getContext()
			.getQuality() != Quality.VERY_LOW);
		if (dockToggle != null)
		{
			updateButton(dockToggle, getContext()
				.getState(), state);
		}
		return true;
	}



	private static final String[] labels;
	// Decodes the label table
	static
	{
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '$';
		int offset = -1;
		outer:
		while (true)
		{
			int key = 44;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true)
			{
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true)
				{
					if (checkEnd)
					{
						if (charCount <= index)
						{
							String value = new String(chars).intern();
							switch (stage)
							{
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u000b';
									offset = -1;
									break;
							}
							key = 69;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int position = index;
					while (true)
					{
						int mask;
						switch (index % 7)
						{
							case 0:
								mask = 110;
								break;
							case 1:
								mask = 56;
								break;
							case 2:
								mask = 52;
								break;
							case 3:
								mask = 118;
								break;
							case 4:
								mask = 25;
								break;
							case 5:
								mask = 40;
								break;
							default:
								mask = 35;
								break;
						}
						chars[position] = (char)(chars[position] ^ (key ^ mask));
						index++;
						if (key != 0)
						{
							checkEnd = true;
							break;
						}
						position = key;
					}
				}
			}
		}
	}
}
