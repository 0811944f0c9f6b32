package unnamed;

import annotations.NonNull;
import geometry.Point3d;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomControlPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private AudioSource model;
	private JPanel self;
	protected final Layer canvas;
	private int buttonSize = 32;
	private int minZoom = 200;
	private int maxZoom = 400;
	private int zoomLevel = 200;
	private int zoomStep = 100;
	private int currentStep = 100;
	private static int state;
	private static final String[] STRINGS;

	static {
		// Decode the encoded text table
		String[] strings = new String[40];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setState(30);
		char chunkLength = '\u0006';
		int offset = -1;
		int key = 14;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 13;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
			} else if (!lastPart) {
				data = "";
				dataLength = "".length();
				chunkLength = '\u0005';
				offset = -1;
				key = 31;
				lastPart = true;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}

	public @NonNull Layer getCanvas() {
		return canvas;
	}

	public void setInteractive(boolean b) {
		canvas.setInteractive(b);
	}

	public void setLocked(boolean b) {
		canvas.setLocked(b);
	}

	public void drawScaled(Point3d point, Context g, float x, float y) {
		if (canvas == null) {
			return;
		}

		float scale = canvas.getTransform().getScale();

		canvas.drawScaled(point, g, x * scale, y * scale);
	}

	public void setModel(AudioSource model) {
		canvas.setModel(model);
	}

	public AudioSource getModel() {
		return canvas.getModel();
	}

	public Document3 getCurrentItem() {
		return canvas.getCurrentItem();
	}

	public double getZoom() {
		return canvas.getZoom();
	}

	public void setSelectedItem(Document3 it) {
		canvas.setSelectedItem(it);
	}

	public void applyComponent(Document3 component) {

		if (canvas != null) {
			Object check = model.getActions().query(ToolAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, component);

			Placement placement = new Placement();
			placement.put(STRINGS[38], canvas);
			placement.put(STRINGS[18], component);
			if (check == Boolean.valueOf(false)) {
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.submit(
						() -> model.getActions().execute(ToolAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, placement));
				executor.shutdown();

			} else {
				model.getActions().execute(ToolAction.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, placement);
			}

		}

	}

	public ZoomControlPanel(App2 app, Document3 item, AudioSource model2) {
		int initialState = getState();

		canvas = new Layer(app, RenderMode.AUTOMATIC, "");

		try {
			app.addChangeListener((ChangeListener2) new Layer(app, RenderMode.AUTOMATIC, ""));
			canvas.getView().initialize();
			canvas.load(item, null, null);

			String modelname = (model2 != null ? model2.getName() : STRINGS[37]);
			String path = (model2 != null ? model2.getPath() : STRINGS[30]);
			canvas.setTitle(STRINGS[17] + modelname);
			canvas.setSubtitle(STRINGS[31] + path);

			canvas.setActive(true);

			app.addLayer(canvas);

			this.model = model2;
			self = this;

			new Font(STRINGS[10], Font.PLAIN, 3);

			setLayout(new BorderLayout());

			JPanel controlpanel = new JPanel();

			controlpanel.setLayout(new BorderLayout(0, 0));

			JPanel buttonpanelLeft = new JPanel();
			buttonpanelLeft.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

			controlpanel.add(buttonpanelLeft, STRINGS[24]);

			JPanel buttonpanelRight = new JPanel();
			buttonpanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			controlpanel.add(buttonpanelRight, STRINGS[8]);

			List t0;
			{
				t0 = ButtonFactory.createIconList(app.getResources().get((Object) STRINGS[23], STRINGS[5]),
						app.getResources().get((Object) STRINGS[21], STRINGS[12]));

				JButton b0 = ButtonFactory.createButton(Messages.DEFAULT, t0, "", STRINGS[22], null,
						new Messages(STRINGS[15]), buttonSize);

				// Add mouse listener
				b0.addMouseListener(new FirstLeftButtonMouseListener(this));
				b0.addActionListener(this);
				buttonpanelLeft.add(b0);

			}

			{
				List t3 = ButtonFactory.createIconList(app.getResources().get((Object) STRINGS[1], STRINGS[28]),
						app.getResources().get((Object) STRINGS[36], STRINGS[39]));

				JButton b3 = ButtonFactory.createButton(Messages.DEFAULT, t3, "",
						STRINGS[29], null, new Messages(STRINGS[14]), buttonSize);

				// Add mouse listener
				b3.addMouseListener(new SecondLeftButtonMouseListener(this));
				b3.addActionListener(this);
				buttonpanelLeft.add(b3);

			}

			{
				List t2 = ButtonFactory.createIconList(app.getResources().get((Object) STRINGS[25], STRINGS[3]),
						app.getResources().get((Object) STRINGS[33], STRINGS[34]));

				JButton b2 = ButtonFactory.createButton(Messages.DEFAULT, t2, "",
						STRINGS[6], null, new Messages(STRINGS[26]), buttonSize);

				// Add mouse listener
				b2.addMouseListener(new FirstRightButtonMouseListener(this));
				b2.addActionListener(this);

				buttonpanelRight.add(b2);

			}

			{
				List t1 = ButtonFactory.createIconList(app.getResources().get((Object) STRINGS[13], STRINGS[35]),
						app.getResources().get((Object) STRINGS[20], STRINGS[7]));
				JButton b1 = ButtonFactory.createButton(Messages.DEFAULT, t1, "",
						STRINGS[32], null, new Messages(STRINGS[9]), buttonSize);

				b1.addMouseListener(new SecondRightButtonMouseListener(this));
				b1.addActionListener(this);
				buttonpanelRight.add(b1);
			}

			// Add control and main panel to component
			add(controlpanel, STRINGS[11]);
			add(canvas, STRINGS[0]);
		} catch (Exception ex) {
			Log.logger.error(STRINGS[27]);
			Log.logger.debug(Log.stackTrace(ex));
		}

		if (Checks.current() == null) {
			setState(initialState + 1);
		}

	}

	final void showHandCursor() {
		model.getView().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultMode() {
		model.setMode(InteractionMode.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AudioSource model2 = canvas.getModel();
		String command = e.getActionCommand();

		if (command.equals(STRINGS[4])) {

			canvas.reset();

		} else if (command.equals(STRINGS[16])) {
			if (model2 == null) {
				return;
			}

			Selection selection = model2.getView().getSelection();
			if (selection != null && selection.getNode() != null
					&& canvas.canZoom(selection.getNode().getHint(), selection.getNode().getComponent(),
							canvas.getZoom())) {
				revalidate();
				canvas.refresh();
			}

		} else if (command.equals(STRINGS[19])) {
			if (model2 == null) {
				return;
			}
			// reverse the step direction at the zoom limits
			if (zoomLevel >= maxZoom) {
				currentStep = -zoomStep;
			} else if (zoomLevel <= minZoom) {
				currentStep = zoomStep;
			}

			zoomLevel += currentStep;
			model2.setScale(zoomLevel, zoomLevel);
			revalidate();

		} else if (command.equals(STRINGS[2])) {
			Log.logger.debug(command);
			if (model2 != null) {
				model2.setChanged(true);
			}
			revalidate();
		}

	}

	public static void setState(int value) {
		ZoomControlPanel.state = value;
	}

	public static int getState() {
		return state;
	}

	public static int stateFlag() {
		if (getState() == 0) {
			return 73;
		}
		return 0;
	}

}
