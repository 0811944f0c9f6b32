package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JPanel toolbar;
	private boolean refreshing = false;

	public static final String MODE_FIRST;

	public static final String MODE_SECOND;

	public static final String MODE_THIRD;

	public static final int MODE_LENGTH = 1;

	public static final int MODE_ANGLE = 2;

	private String mode;

	private int scale;

	private App2 document;

	private final EventListenerList listenerList;

	public QuantityEditor quantity;

	private JButton increaseButton;

	private JButton decreaseButton;

	private int margin;

	private double scaleFactor;

	private JPanel modePanel;

	private JToggleButton primaryModeButton;

	private JToggleButton secondaryModeButton;

	private JToggleButton tertiaryModeButton;

	private final ButtonGroup modeGroup;

	private JPanel valuePanel;

	private JLabel valueLabel;

	private final TransformKind kind;

	private PanelSettings unitSystem;

	private JToggleButton pinButton;

	public static boolean pinned;

	private static Action pinAction;

	private static boolean suspended;

	private static final String[] strings;

	static
	{
		final String[] decoded = new String[57];
		int decodedIdx = 0;
		setSuspended(false);
		// Unpacks the string table: two packed parts, each a run of
		// length-prefixed chunks XORed with a per-part key.
		String src = "";
		int srcLen = "".length();
		int chunkLen = '\u0005';
		int srcIdx = -1;
		int key = 14;
		boolean lastPart = false;
		while (true)
		{
			++srcIdx;
			final char[] raw = src.substring(srcIdx, srcIdx + chunkLen)
					.toCharArray();
			int k = 0;
			do
			{
				final int keyChar = switch (k % 7)
				{
				case 0 ->
					96;
				case 1 ->
					5;
				case 2 ->
					5;
				case 3 ->
					63;
				case 4 ->
					49;
				case 5 ->
					95;
				default ->
					91;
				};
				raw[k] = (char) (raw[k] ^ (key ^ keyChar));
				++k;
			} while (k < raw.length);
			decoded[decodedIdx++] = new String(raw).intern();
			if ((srcIdx += chunkLen) < srcLen)
			{
				chunkLen = src.charAt(srcIdx);
				continue;
			}
			if (lastPart)
				break;
			lastPart = true;
			src = "";
			srcLen = "".length();
			chunkLen = '\u0006';
			srcIdx = -1;
			key = 69;
		}
		strings = decoded;
		MODE_FIRST = TransformPanel.strings[54];
		MODE_SECOND = TransformPanel.strings[8];
		MODE_THIRD = TransformPanel.strings[55];
		pinned = false;
		pinAction = new PinToggleAction(null);
	}

	public void addUnitChangeListener(final UnitChangeListener listener)
	{
		listenerList.add(UnitChangeListener.class,
					 listener);
	}

	public void removeUnitChangeListener(final UnitChangeListener listener)
	{
		listenerList.remove(UnitChangeListener.class,
					    listener);
	}

	public UnitChangeListener[] getUnitChangeListeners()
	{
		return listenerList.getListeners(
				     UnitChangeListener.class);
	}

	public PanelSettings getUnitSystem()
	{
		return unitSystem;
	}

	public void setUnitSystem(
			final PanelSettings unitSystem)
	{
		this.unitSystem = unitSystem;
	}

	public Double getConvertedValue()
	{
		final double converted = isSuspended() ? 1d
				     : 0d;
		Measure mx = quantity.getMeasure();
		switch (kind)
		{
		case TRANSLATE ->
			mx = mx.to(LengthUnit.METRE);
		case ROTATE ->
		{
			mx = mx.to(AngleUnit.RADIAN);
			if (converted != 0d)
				mx = mx.to(LengthUnit.METRE);
		}
		case DEFAULT ->
		{
			/* nothing happens */
		}
		}
		if (mx == null)
			return null;
		return mx.doubleValue();
	}

	public double getScaleFactor()
	{
		return scaleFactor;
	}

	public TransformPanel(final App2 document,
			final String name, final int h, final int w,
			final TransformKind kind)
	{
		super();
		this.mode = MODE_FIRST;
		this.scale = 1;
		this.document = null;
		this.listenerList = new EventListenerList();
		this.margin = 1;
		this.scaleFactor = 1d;
		this.modeGroup = new ButtonGroup();
		this.unitSystem = AppEnvironment.getPanelSettings();
		setBorder(null);
		this.kind = kind;
		this.document = document;
		try
		{
			this.toolbar = new JPanel();
			setLayout(new MigLayout(strings[0],
						strings[10], strings[11]));
			setPreferredSize(new Dimension(159, 86));
			this.toolbar.setLayout(new MigLayout(
					strings[52], strings[49],
					strings[45]));
			add(this.toolbar, strings[5]);

			this.decreaseButton = new JButton("");
			this.decreaseButton.setIcon(
					IconLoader.load(strings[30],
							     strings[39], 16));
			this.decreaseButton.setMargin(
					new Insets(0, margin, 0, margin));
			this.decreaseButton
					.addActionListener(
							     event -> stepValue(-1));
			this.modePanel = new JPanel();
			this.toolbar.add(modePanel, strings[56]);
			this.modePanel.setLayout(
					new MigLayout(strings[52],
						strings[14], strings[1]));
			final String res = strings[47];
			this.pinButton = new JToggleButton("");
			this.pinButton
					.setToolTipText(new Messages(
							     strings[31]).toString());
			this.pinButton.setSelected(false);
			this.pinButton.setOpaque(true);
			this.pinButton.setMargin(new Insets(0, 0, 0, 0));
			this.pinButton.setContentAreaFilled(true);
			this.pinButton.setBorderPainted(true);
			this.pinButton.setIcon(IconLoader.load(res,
					strings[21], 24));
			this.pinButton.setSelectedIcon(IconLoader.load(
					res,
					strings[6], 24));
			this.modePanel.add(pinButton, strings[37]);
			this.pinButton.addActionListener(pinAction);
			this.pinButton.setSelected(pinned);
			this.primaryModeButton = new JToggleButton("");
			this.primaryModeButton.setSelected(true);
			this.mode = MODE_FIRST;
			this.modeGroup.add(this.primaryModeButton);
			this.primaryModeButton.setIcon(IconLoader.load(res,
						strings[40], 24));
			this.primaryModeButton.setSelectedIcon(IconLoader.load(res,
						strings[41], 24));
			this.primaryModeButton.setToolTipText(strings[23]);
			this.primaryModeButton
					.setMargin(new Insets(0, 0, 0, 0));
			this.primaryModeButton.setBorderPainted(false);
			this.primaryModeButton.setOpaque(true);
			this.primaryModeButton
					.setContentAreaFilled(false);
			this.primaryModeButton
					.addActionListener(event ->
					{
						mode = strings[44];
						updateLabel();
					});
			this.modePanel.add(this.primaryModeButton,
					strings[29]);
			this.secondaryModeButton = new JToggleButton(
					"");
			this.modeGroup.add(this.secondaryModeButton);
			this.secondaryModeButton.setIcon(IconLoader.load(res,
					strings[28],
							     24));
			this.secondaryModeButton
					.setSelectedIcon(IconLoader.load(res,
						strings[32],
							     24));
			this.secondaryModeButton
					.setToolTipText(strings[42]);
			this.secondaryModeButton
					.setMargin(new Insets(0, 0, 0, 0));
			this.secondaryModeButton.setBorderPainted(false);
			this.secondaryModeButton.setFocusPainted(true);
			this.secondaryModeButton.setOpaque(true);
			this.secondaryModeButton
					.setContentAreaFilled(false);
			this.secondaryModeButton
					.addActionListener(event ->
					{
						mode = MODE_SECOND;
						updateLabel();
					});
			this.modePanel.add(this.secondaryModeButton, strings[35]);
			this.tertiaryModeButton = new JToggleButton(
					"");
			this.modeGroup.add(this.tertiaryModeButton);
			this.tertiaryModeButton.setIcon(IconLoader.load(res,
					strings[53],
							     24));
			this.tertiaryModeButton
					.setSelectedIcon(IconLoader.load(res,
						strings[43],
							     24));
			this.tertiaryModeButton
					.setToolTipText(strings[7]);
			this.tertiaryModeButton
					.setMargin(new Insets(0, 0, 0, 0));
			this.tertiaryModeButton.setBorderPainted(false);
			this.tertiaryModeButton.setFocusPainted(true);
			this.tertiaryModeButton.setOpaque(true);
			this.tertiaryModeButton
					.setContentAreaFilled(false);
			this.tertiaryModeButton
					.addActionListener(
							     event ->
							     {
								     mode = MODE_THIRD;
								     updateLabel();
							     });
			this.modePanel.add(this.tertiaryModeButton,
					strings[2]);
			this.toolbar.add(this.decreaseButton,
					strings[34]);
			FileOptions.getCurrent();
			rebuildQuantity(1.0f);
			this.increaseButton = new JButton("");
			this.increaseButton
					.addActionListener(
							     event ->
								     stepValue(1));
			this.increaseButton.setMargin(
					new Insets(0, margin, 0, margin));
			this.increaseButton.setIcon(IconLoader.load(
					strings[16], strings[36], 16));
			this.toolbar.add(this.increaseButton,
					strings[51]);
			this.valuePanel = new JPanel();
			this.toolbar.add(this.valuePanel,
					strings[4]);
			this.valuePanel
					.setLayout(new MigLayout(
						     strings[52],
						     strings[26],
						     strings[24]));
			this.valueLabel = new JLabel("");
			this.valuePanel.add(this.valueLabel,
					strings[50]);
			UnitBus.subscribe((Observer) this::onUnitChanged,
					      NotifyTopic.LENGTH.getTopic());
			UnitBus.subscribe((Observer) this::onUnitChanged,
					      NotifyTopic.ANGLE.getTopic());
			updateLabel();
			this.addHierarchyListener(event ->
			{
				if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
						&& isShowing())
					pinButton.setSelected(pinned);
			});
		} catch (final Exception exception)
		{
			Log.logger.debug(Log.describe(exception));
		}
	}

	/**
	 * Rewrites the text fields of the quantity input with the current
	 * amount.
	 */
	public void refreshFieldText(Observable notify,
			Object obj)
	{
		final Component[] lengthFields = quantity.getInput()
				.getComponents();
		for (final Component element : lengthFields)
		{
			if (element instanceof JTextField)
				((JTextField) element)
						.setText(quantity.getMeasure().getAmount()
								     .format());
		}
	}

	/**
	 * Rebuilds the quantity input after a unit change, keeping its amount.
	 */
	public void onUnitChanged(Observable note, Object obj)
	{
		this.toolbar.remove(quantity.getPanel());
		rebuildQuantity(quantity.getMeasure().getAmount().floatValue());
		updateLabel();
	}

	private void rebuildQuantity(float ix)
	{
		if (kind == TransformKind.TRANSLATE)
		{
			quantity = BorderUtil.createEditor(AxisPosition.LENGTH,
					LengthUnit.getDefault(), ix, strings[27],
					null);
			UnitBus.subscribe((Observer) this::refreshFieldText,
					      NotifyTopic.LENGTH.getTopic());
		}
		if (kind == TransformKind.ROTATE)
		{
			quantity = BorderUtil.createEditor(AxisPosition.ANGLE,
					AngleUnit.getDefault(), ix, strings[13],
					null);
			UnitBus.subscribe((Observer) this::refreshFieldText,
					      NotifyTopic.ANGLE.getTopic());
		}
		((MeasureSlider) quantity.getInput()).addChangeListener(
				new PanelChangeListener(this));
		this.toolbar.add(quantity.getInput(),
				strings[18]);
	}

	public void updateLabel()
	{
		final ToolRegistry mx = ToolRegistry.getInstance();
		final double converted = isActive() ? 1d : 0d;
		String info = "";
		final TransformKind type = mx.currentKind;
		switch (type)
		{
		case TRANSLATE ->
			info = strings[22];
		case ROTATE ->
			info = strings[25];
		case DEFAULT ->
		{
			/* nothing happens */
		}
		}

		final Measure val = quantity.getMeasure();
		final String pattern = strings[20]
				+ Messages2.get(strings[19])
				+ strings[9];
		String key = mode.replace(strings[3], "");
		String str = String.format(pattern,
				val.getAmount().format(), key);
		valueLabel.setText(str);
		key = val.getUnit().name();
		str = new Messages(info, key).toString();
		setToolTipText(str);
		if (converted == 0d)
			Checks.verify(new int[3]);
	}

	public JFormattedTextField getSpinnerTextField(
			final JSpinner spinner)
	{
		final JComponent spinnerEditor = spinner
				.getEditor();
		if (spinnerEditor instanceof JSpinner.DefaultEditor)
			return ((JSpinner.DefaultEditor) spinnerEditor)
					.getTextField();
		System.err.println(strings[15]
				+ spinner.getEditor().getClass()
				+ strings[46]);
		return null;
	}

	public void stepValue(final int cnt)
	{
		final ParameterEditor editor = document.getParameterEditor();
		if (editor == null)
			return;
		final ManipulatorManager mx = ManipulatorManager
				.getInstance();
		if (mx == null)
			return;
		final ToolRegistry imp = ToolRegistry.getInstance();
		final Session s0 = FileOptions.getSession();
		if (s0 == null)
			return;
		Log.logger.debug(strings[12] + s0.getName());
		Log.logger.debug(strings[48]
				+ (FileOptions.getCurrent() != null
						       ? FileOptions.getCurrent().getTitle()
						       : ""));
		final TransformKind type = imp.currentKind;
		if (type == TransformKind.DEFAULT)
			return;
		final Measurements meas = editor.getMeasurements();
		Vector3 dir = null;
		if (mode.equals(strings[54]))
		{
			dir = new Vector3(meas.getPrimaryAxis());
			dir.negate();
		} else if (mode.equals(strings[17]))
		{
			dir = new Vector3(meas.getSecondaryAxis());
		} else if (mode.equals(strings[33]))
		{
			dir = new Vector3(meas.getTertiaryAxis());
		}
		if (dir == null)
			return;
		if (!s0.canApply(type, (Selection) null))
			return;
		final Double converted = getConvertedValue();
		if (converted == null)
			return;
		editor.begin(s0, type, imp.getTarget());
		editor.move(s0, dir,
				converted * cnt,
				mx);
		ParameterEditor.commit(s0, mx.getSelection(), true);
	}

	private void notifyUnitChangeListeners()
	{
		try
		{
			if (!refreshing)
			{
				refreshing = true;
				UnitChangeEvent event = null;
				final UnitChangeListener[] listeners = getUnitChangeListeners();
				for (final var listener : listeners)
				{
					if (event == null)
						event = new UnitChangeEvent(this);
					listener.unitChanged(event);
				}
				refreshing = false;
			}
		} catch (final Exception exception)
		{
			Log.logger.error(
					strings[38] + exception.getMessage());
		}
		refreshing = false;
	}

	public static void setSuspended(
			final boolean suspended)
	{
		TransformPanel.suspended = suspended;
	}

	public static boolean isSuspended()
	{
		return suspended;
	}

	public static boolean isActive()
	{
		return !isSuspended();
	}
}
