/*
 * A Swing panel that nudges the current selection by a fixed amount, translating or rotating it
 * depending on the ToolMode given to the constructor. The minus and plus buttons call step with -1
 * or +1. step picks an axis matrix from the curve data based on modeKey, which the three exclusive
 * mode buttons set, and scales it by the editor value converted to metres or radians. Locale
 * observers rebuild or refresh the value editor when length or angle settings change. The snap
 * toggle state is static, so every panel shares it and resyncs its lock button whenever it becomes
 * visible.
 */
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

import math.Matrix;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class MotionControlPanel extends JPanel
{

	private static final long serialVersionUID = 1L;

	private JPanel controlPanel;
	/**
	 * Re-entrancy guard for fireListeners, so a listener that triggers another notification does
	 * not start a nested round.
	 */
	private boolean notifying = false;
	public static final String keyDefault;
	public static final String keyMode;
	public static final String keySecond;
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_DOWN = 2;
	/**
	 * Compared in step against keyDefault, strings[14] and keySecond to choose the axis matrix;
	 * the mode buttons overwrite it and updateLabel derives the displayed unit text from it.
	 */
	private String modeKey;
	private int stepSize;
	private Environment2 model;
	
	private final EventListenerList listeners;
	public Parameter valueEditor;
	private JButton plusButton;
	private JButton minusButton;
	private int margin;
	private double scale;
	private JPanel modePanel;
	private JToggleButton firstModeButton;
	private JToggleButton secondModeButton;
	private JToggleButton thirdModeButton;
	private final ButtonGroup modeGroup;
	private JPanel labelPanel;
	private JLabel valueLabel;
	private final ToolMode mode;
	private ChangeCallback callback;

	private JToggleButton lockButton;
	/**
	 * Static, so the lock button state is shared by every panel instance rather than held per
	 * panel.
	 */
	public static boolean snapEnabled;

	/**
	 * One listener object shared by the lock button of every panel, created once in the static
	 * initializer.
	 */
	private static Action snapAction;

	/**
	 * Notifies the registered <code>PanelListener</code>s.
	 */
	private void fireListeners()
	{
		try
		{
			// The check and the reset at the end of the finally-like path after the catch mean a
			// listener exception still clears the flag, so later notifications are not blocked.
			if (!notifying)
			{
				notifying = true;
				ListenerHandler handler = null;
				for (PanelListener l : getPanelListeners())
				{
					// The handler is created lazily, so nothing is allocated when no listeners are
					// registered, and the single instance is shared by all listeners in this
					// round.
					if (handler == null)
					{
						handler = new ListenerHandler(this);
					}
					l.a(handler);
				}
				notifying = false;
			}
		}
		catch (Exception ex)
		{
			Log2.v.error(strings[11] + ex.getMessage());
		}
		notifying = false;
	}

	public void addPanelListener(PanelListener l)
	{
		listeners.add(PanelListener.class, l);
	}

	public void removePanelListener(PanelListener l)
	{
		listeners.remove(PanelListener.class, l);
	}
	public PanelListener[] getPanelListeners()
	{
		return listeners.getListeners(PanelListener.class);
	}

	public ChangeCallback getCallback()
	{
		return callback;
	}

	public void setCallback(ChangeCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Gets value in the appropriate unit.
	 *
	 * @return Depending on the mode, returns the angle or length.
	 */
	public Double getValue() {
		Quantity internalValue = this.valueEditor.l();
		
		// The mode fixed at construction decides the target unit; for any other mode the quantity
		// is returned in whatever unit the editor holds.
		switch (this.mode) {
		case TRANSLATE:		
				internalValue = internalValue.a(LengthUnit.METRE);
			break;
		case ROTATE:
			internalValue = internalValue.a(AngleUnit.RADIAN);
			break;
		default:
			break;
		}
		
		// A null result tells step to do nothing, which covers a quantity that could not be
		// converted.
		Double result = (internalValue != null) ? internalValue.doubleValue() : null;
		
		return result;
	}
	
	/**
	 * @return The step scale factor.
	 */
	public double getScale() {
		return this.scale;
	}

	static
	{
		// Fills the shared string table from encoded text read in segments, where each segment's
		// length comes from the character that follows the previous segment.
		String[] decoded = new String[57];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segmentLength = '\u0016';
		setPending(new ArrayUtil[1]);
		int position = -1;
		int key = 71;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// each character is XOR-ed with the key and a seven-entry mask
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 127;
					break;
				}
				// Each character is combined by XOR with the pass key and the mask for its
				// position modulo 7, so character 8 uses the same mask as character 1.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < encodedLength)
			{
				segmentLength = encoded.charAt(position);
				continue;
			}
			// After the first text is consumed, a second pass runs with a new segment length and
			// key, and the loop stops once that pass ends.
			if (lastPart)
			{
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '\u001c';
			position = -1;
			key = 63;
			lastPart = true;
		}
		strings = decoded;
		// The public mode keys are taken from the decoded table, so they are only valid after this
		// block has run.
		keyMode = decoded[40];
		keySecond = decoded[21];
		keyDefault = decoded[10];
		snapEnabled = false;
		snapAction = new SnapListener();
	}

	public MotionControlPanel(Environment2 model, String k, int height, int color,
							  ToolMode toolMode)
	{

		this.modeKey = strings[10];
		this.stepSize = 1;
		this.model = null;
		this.listeners = new EventListenerList();
		this.margin = 1;
		this.scale = 1;
		this.modeGroup = new ButtonGroup();
		// The default callback comes from the application context and can be replaced through
		// setCallback.
		this.callback = AppContext2.h();
		setBorder(null);
		this.mode = toolMode;
		this.model = model;

		// Any exception during construction is only logged at debug level, which can leave the
		// panel partly built with some fields still null.
		try
		{
			this.controlPanel = new JPanel();
			setLayout(new MigLayout(strings[27], strings[8], strings[52]));
			setPreferredSize(new Dimension(159, 86));
			this.controlPanel.setLayout(new MigLayout(strings[13], strings[23],
					strings[53]));
			add(this.controlPanel, strings[44]);

			this.minusButton = new JButton("");
			this.minusButton.setIcon(IconLoader.load(strings[19], strings[29],
					16));
			this.minusButton.setMargin(new Insets(0, this.margin, 0, this.margin));
			this.minusButton.addActionListener(actionEvent -> step(-1));
			this.modePanel = new JPanel();

			this.controlPanel.add(this.modePanel, strings[6]);
			this.modePanel.setLayout(new MigLayout(strings[13],
					strings[7], strings[30]));
			String path = strings[15];

			this.lockButton = new JToggleButton("");
			this.lockButton.setToolTipText(new Messages(strings[34]).toString());
			this.lockButton.setSelected(false);
			this.lockButton.setOpaque(true);
			this.lockButton.setMargin(new Insets(0, 0, 0, 0));
			this.lockButton.setContentAreaFilled(true);
			this.lockButton.setBorderPainted(true);
			this.lockButton.setIcon(IconLoader.load(path,
					strings[47], 24));
			this.lockButton.setSelectedIcon(IconLoader.load(path, strings[2], 24));
			this.modePanel.add(this.lockButton, strings[43]);
			this.lockButton.addActionListener(snapAction);

			// Initial selection follows the shared static snap state, overriding the false set
			// just above.
			this.lockButton.setSelected(snapEnabled);
			this.firstModeButton = new JToggleButton("");
			this.firstModeButton.setSelected(true);
			this.modeKey = strings[10];
			this.modeGroup.add(this.firstModeButton);
			this.firstModeButton.setIcon(IconLoader.load(path,
					strings[39], 24));
			this.firstModeButton.setSelectedIcon(IconLoader
					.load(path, strings[1], 24));
			this.firstModeButton.setToolTipText(strings[32]);
			this.firstModeButton.setMargin(new Insets(0, 0, 0, 0));
			this.firstModeButton.setBorderPainted(false);
			this.firstModeButton.setOpaque(true);
			this.firstModeButton.setContentAreaFilled(false);
			this.firstModeButton.addActionListener(evnt -> {
				MotionControlPanel.this.modeKey = MotionControlPanel.strings[42];
				MotionControlPanel.this.updateLabel();
			});
			this.modePanel.add(this.firstModeButton, strings[55]);
			this.secondModeButton = new JToggleButton("");
			this.modeGroup.add(this.secondModeButton);
			this.secondModeButton.setIcon(IconLoader.load(path,
					strings[3], 24));
			this.secondModeButton.setSelectedIcon(IconLoader.load(path,
					strings[9], 24));
			this.secondModeButton.setToolTipText(strings[35]);
			this.secondModeButton.setMargin(new Insets(0, 0, 0, 0));
			this.secondModeButton.setBorderPainted(false);
			this.secondModeButton.setFocusPainted(true);
			this.secondModeButton.setOpaque(true);
			this.secondModeButton.setContentAreaFilled(false);
			this.secondModeButton.addActionListener(evnt -> {
				MotionControlPanel.this.modeKey = MotionControlPanel.strings[40];
				MotionControlPanel.this.updateLabel();
			});
			this.modePanel.add(this.secondModeButton, strings[56]);
			this.thirdModeButton = new JToggleButton("");
			this.modeGroup.add(this.thirdModeButton);
			this.thirdModeButton.setIcon(IconLoader.load(path,
					strings[31], 24));
			this.thirdModeButton.setSelectedIcon(IconLoader.load(path,
					strings[24], 24));
			this.thirdModeButton.setToolTipText(strings[49]);
			this.thirdModeButton.setMargin(new Insets(0, 0, 0, 0));
			this.thirdModeButton.setBorderPainted(false);
			this.thirdModeButton.setFocusPainted(true);
			this.thirdModeButton.setOpaque(true);
			this.thirdModeButton.setContentAreaFilled(false);
			this.thirdModeButton.addActionListener(evnt -> {
				MotionControlPanel.this.modeKey = MotionControlPanel.strings[22];
				MotionControlPanel.this.updateLabel();
			});
			this.modePanel.add(this.thirdModeButton, strings[4]);
			// Adding the minus button, then the editor inside createEditor, then the plus button
			// sets their order in the control panel layout.
			this.controlPanel.add(this.minusButton, strings[46]);
			App.x();
			this.createEditor(1.0F);
			this.plusButton = new JButton("");
			this.plusButton.addActionListener(actionEvent -> step(1));
			this.plusButton.setMargin(new Insets(0, this.margin, 0, this.margin));
			this.plusButton.setIcon(IconLoader.load(strings[16],
					strings[50], 16));
			this.controlPanel.add(this.plusButton, strings[25]);
			this.labelPanel = new JPanel();
			this.controlPanel.add(this.labelPanel, strings[36]);
			this.labelPanel.setLayout(new MigLayout(strings[13],
					strings[37], strings[41]));
			this.valueLabel = new JLabel("");
			this.labelPanel.add(this.valueLabel, strings[45]);
			// When the length or angle locale setting changes, the editor is rebuilt so it shows
			// the new unit.
			LocaleListeners.a((Observer) this::rebuildEditor, PropertyKind.LENGTH.f());
			LocaleListeners.a((Observer) this::rebuildEditor, PropertyKind.ANGLE.f());
			// This must run after both valueEditor and valueLabel exist, since it reads the first
			// and writes the second.
			this.updateLabel();

			addHierarchyListener(evnt -> {
				long flags = evnt.getChangeFlags();
				// Only visibility changes matter; when the panel is shown again, the lock button
				// picks up any snap change made through another panel.
				if ((flags & HierarchyEvent.SHOWING_CHANGED) != 0)
				{
					if (isShowing())
					{
						lockButton.setSelected(snapEnabled);
					}
				}
			});

		}
		catch (Exception ex)
		{
			Log2.v.debug(Log2.stackTrace(ex));
		}
	
	}

	public void refreshValues(Observable src, Object userData) 
	{
		// Rewrites the text of every text field directly inside the editor component with the
		// current quantity's text form.
		Component[] components = valueEditor.t().getComponents();

		for (Component innerComponent : components)
		{
			if (innerComponent instanceof JTextField)
			{
				JTextField field = (JTextField) innerComponent;
				field.setText(this.valueEditor.l().e().c());
			}
		}
	}

	public void rebuildEditor(Observable src, Object useData) 
	{
		// Removes the old editor component first so the control panel does not hold two editors
		// after createEditor adds the new one.
		this.controlPanel.remove(this.valueEditor.d());
		// The current numeric value is carried into the new editor, so a unit or locale change
		// keeps the entered amount.
		this.createEditor(this.valueEditor.l().e().floatValue());
		this.updateLabel();
	}

	private void createEditor(float value) 
	{
		// TRANSLATE builds a length editor and ROTATE an angle editor; each call also registers
		// another refreshValues observer for the matching property.
		if (this.mode == ToolMode.TRANSLATE)
		{
			this.valueEditor = Borders.a(ItemType.LENGTH,
					LengthUnit.j(), value, strings[26], null);
			LocaleListeners.a((Observer) this::refreshValues, PropertyKind.LENGTH.f());
		}

		if (this.mode == ToolMode.ROTATE)
		{
			this.valueEditor = Borders.a(ItemType.ANGLE,
					AngleUnit.j(), value, strings[54], null);
			LocaleListeners.a((Observer) this::refreshValues, PropertyKind.ANGLE.f());
		}

		// The cast assumes the editor component is a SpinnerWidget; spinner changes are then
		// reported through a ChangeHandler bound to this panel.
		SpinnerWidget spinner = (SpinnerWidget) this.valueEditor.t();
		spinner.addChangeListener(new ChangeHandler(this));
		this.controlPanel.add(this.valueEditor.t(), strings[20]);
	}

	public void updateLabel()
	{
		// The title comes from the session's current tool mode, not from the mode this panel was
		// built with.
		ToolMode m = SessionState2.s().E;

		String str;
		String angleType = "";

		switch (m)
		{
		case TRANSLATE:
			str = strings[48];
			break;
		case ROTATE:
			str = strings[38];
			break;
		default:
			str = angleType;
		}

		String title = str;
		Quantity value = this.valueEditor.l();
		String label = strings[33];
		String after = Localizer.f(label);
		// The format pattern wraps a localized fragment between two fixed pieces and receives the
		// value text and the unit text taken from modeKey.
		String before = strings[12] + after + strings[17];
		String unit = this.modeKey.replace(strings[5], "");
		String out;
		out = String.format(before, value.e().c(), unit);
		this.valueLabel.setText(out);
		setToolTipText(new Messages(title, value.a().name()).toString());
	}

	public JFormattedTextField getSpinnerTextField(JSpinner spinner)
	{
		JComponent component = spinner.getEditor();

		// Only a standard spinner editor exposes a text field; any other editor type is reported
		// on stderr and null is returned, so callers must check for it.
		if (component instanceof JSpinner.DefaultEditor)
			return ((JSpinner.DefaultEditor) component).getTextField();
		else
		{
			String msg = strings[18];
			msg += spinner.getEditor().getClass();
			msg += strings[51];
			System.err.println(msg);
			return null;
		}
	}

	/**
	 * Direction is a sign factor: -1 from the minus button and +1 from the plus button multiply
	 * the step value.
	 */
	public void step(int direction)
	{

		// Each guard below returns silently, so a click does nothing without an editor view, a
		// selection, a document, a non-default tool mode or a matching mode key.
		Editor view = this.model.l();

		if (view == null)
		{
			return;
		}

		Selection selection = Selection.d();
		if (selection == null)
		{
			return;
		}

		SessionState2 session = SessionState2.s();

		Document2 document = App.y();

		if (document == null)
		{
			return;
		}

		Logger logger = Log2.v;
		String path = document.an();
		logger.debug(strings[0] + path);
		logger.debug(strings[28]
				+ (App.x() != null ? App.x().aA() : ""));
		ToolMode mode = session.E;

		if (mode == ToolMode.DEFAULT)
		{
			return;
		}

		Matrix matrixFormulation = null;
		String currentMode = this.modeKey;

		CurveData curve = view.c();
		// The default key uses the negated f() matrix, so a plus click moves opposite to the raw
		// f() direction; the other two keys use j() or h() unchanged.
		if (currentMode.equals(MotionControlPanel.keyDefault))
		{
			matrixFormulation = new Matrix(curve.f());
			matrixFormulation.negate();
		}
		else if (currentMode.equals(MotionControlPanel.strings[14]))
		{
			matrixFormulation = new Matrix(curve.j());
		}
		else if (currentMode.equals(MotionControlPanel.keySecond))
		{
			matrixFormulation = new Matrix(curve.h());
		}

		if (matrixFormulation == null)
		{
			return;
		}

		// The document must accept the current mode before anything is applied; a refusal ends the
		// step.
		if (!document.a(mode, null))
			return;

		Double magnitude = getValue();
		if (magnitude == null)
		{
			return;
		}

		// The view is prepared with the document, mode and session data first, then the transform
		// is applied with the signed magnitude, for example 0.5 metres times -1 gives -0.5.
		view.a(document, mode, session.b());
		view.a(document, matrixFormulation, magnitude.doubleValue() * direction, selection);
		// The selection is then passed to Editor.a with the flag set to true.
		Editor.a(document, selection.c(), true);
	}

	public static void setPending(ArrayUtil[] pending) {
		MotionControlPanel.pending = pending;
	}

	public static ArrayUtil[] getPending() {
		return pending;
	}

	private static ArrayUtil[] pending;
	private static final String[] strings;
}
