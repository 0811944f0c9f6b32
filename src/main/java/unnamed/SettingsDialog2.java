/*
 * Builds a modal settings dialog that edits one ViewOptions instance through check boxes,
 * spinners, a text field and a group of rotation radio buttons. A static initializer first unpacks
 * a table of strings that supplies the labels, tooltips, border names and MigLayout constraints.
 * The constructor lays out two titled panels and a button row, then calls loadSettings to copy the
 * ViewOptions values into the controls. OK runs saveSettings, which copies control state back and
 * hides the dialog, while Cancel and Escape only hide it; the master check box writes to the
 * settings as soon as it is clicked. Callers read the result through getSettings once the modal
 * dialog is hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog2 extends JDialog
{
	/**
	 * Filled once by the static block and read only by index, so any change in entry order shifts
	 * the text and layout constraints used throughout the constructor and buildTooltip.
	 */
	private static final String[] strings;
	static
	{
		// Decodes the packed string table
		final String[] tmp=new String[143];
		int cnt=0;
		String s="";
		int n=s.length();
		// Length of the next chunk to cut from s; the first length is fixed here, and each later
		// one is read from the character that follows the previous chunk.
		char len=(char)19;
		// Starting at -1 lets the pos++ below land on index 0; after each chunk, pos points at a
		// length character, and the same increment steps past it.
		int pos=-1;
		outer:
		while(true)
		{
			// Each segment has its own base key: this value for the first segment, and the one set
			// before mode becomes 0 for the second.
			int key=41;
			pos++;
			String chunk=s.substring(pos,pos+len);
			int mode=-1;
			while(true)
			{
				char[] chs=chunk.toCharArray();
				int i=0;
				do
				{
					int mask;
					// The mask cycles through seven values by position, and each character is
					// XORed with key^mask; for example, at i=0 in the first segment that is 41^25
					// = 48, and i=7 reuses the i=0 mask.
					switch(i%7)
					{
					case 0:
						mask=25;
						break;
					case 1:
						mask=24;
						break;
					case 2:
						mask=102;
						break;
					case 3:
						mask=25;
						break;
					case 4:
						mask=113;
						break;
					case 5:
						mask=57;
						break;
					default:
						mask=97;
						break;
					}
					chs[i]=(char)(chs[i]^(key^mask));
					i++;
				}
				while(i<chs.length);
				// Interning makes equal decoded entries share one String instance.
				tmp[cnt++]=new String(chs).intern();
				pos+=len;
				// mode -1 marks the first segment, where a remaining length character restarts the
				// outer loop with the key reset; mode 0 marks the second segment, which stays in
				// this inner loop with the same key until pos reaches n.
				if(mode==0)
				{
					if(pos<n)
						len=s.charAt(pos);
					else
						break outer;
				}
				else
				{
					if(pos<n)
					{
						len=s.charAt(pos);
						continue outer;
					}
					// Once the first segment is used up, decoding switches to a second source: pos
					// goes back to -1 so the increment below starts at 0, and the first chunk
					// length is the space character's code, 32.
					s="";
					n=s.length();
					len=' ';
					pos=-1;
				}
				key=114;
				pos++;
				chunk=s.substring(pos,pos+len);
				mode=0;
			}
		}
		strings = tmp;
	}

	private static final long serialVersionUID=1L;
	private final JPanel contentPanel=new JPanel();
	/**
	 * Single instance created in the constructor; the master check box listener and saveSettings
	 * write into it directly.
	 */
	private ViewOptions settings;
	/**
	 * Returns the live instance rather than a copy, so the caller sees every later edit made by
	 * this dialog.
	 */
	public ViewOptions getSettings(){return settings;}
	
	private JCheckBox sharpenCheck;
	private JCheckBox autoRotateCheck;
	private JCheckBox keepMarginsCheck;
	private JPanel generalPanel;
	private JPanel bufferPanel;
	private JSpinner bufferSpinner;
	private JCheckBox quietCheck;
	private JCheckBox embedFontsCheck;
	private JCheckBox compressImagesCheck;
	private JCheckBox debugModeCheck;
	private JCheckBox overwriteCheck;
	private JSpinner tileSizeSpinner;
	private JCheckBox checkBufferDisabled;
	private JSpinner spinnerBufferDisabled;
	private JCheckBox enabledCheck;
	private JCheckBox masterCheck;
	private JCheckBox verboseCheck;
	private JCheckBox optimizeCheck;
	private JCheckBox dryRunCheck;
	private JCheckBox preserveMetadataCheck;
	private JCheckBox smoothingCheck;
	private JTextField textField;
	private JLabel textLabel;
	private JCheckBox strictCheck;
	private JCheckBox useCompressionCheck;
	private JPanel rotationPanel;
	private JRadioButton radioNegative;
	private JRadioButton radioNone;
	private JLabel rotationLabel;
	private JRadioButton radioPositive;
	private JRadioButton radioHalf;
	final private ButtonGroup rotationGroup = new ButtonGroup();
	private JCheckBox traceCheck;
	private JSpinner startPageSpinner;
	private JCheckBox checkLimit;
	private JSpinner spinnerLimit;
	private JLabel limitLabel;
	private JSpinner maxValueSpinner;
	private JCheckBox antialiasCheck;
	private JLabel bufferLabel;
	private JSpinner bufferMaxSpinner;
	private JCheckBox drawBordersCheck;
	private JCheckBox inactiveCheck;
	private JSpinner spinnerDisabled;
	
	/**
	 * Initialised before the constructor body runs, so it already exists when it is bound to the
	 * Escape key.
	 */
	ActionListener cancelListener = event -> hideDialog();
	
	public SettingsDialog2(Window parent)
	{
		// Application modality makes setVisible(true) block the caller until saveSettings or
		// hideDialog hides the dialog.
		super(parent,Dialog.ModalityType.APPLICATION_MODAL);
		settings = new ViewOptions();
		
		addComponentListener(new DialogComponentListener(this));
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape hide the dialog from any focused control, the same
		// way Cancel does, without touching the settings.
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setBounds(100,100,642,779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5,5,5,5));
		getContentPane().add(contentPanel,strings[32]);
		contentPanel.setLayout(new MigLayout(strings[31],strings[123],strings[104]));
		{
			generalPanel = new JPanel();
			// The justification and position codes 4 and 2 are TitledBorder.LEADING and
			// TitledBorder.TOP; the null font selects the default title font.
			generalPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[15]),strings[75],4,2,null,new Color(0,0,0)));
			contentPanel.add(generalPanel,strings[14]);
			generalPanel.setLayout(new MigLayout("",strings[27],strings[21]));
			
			masterCheck = new JCheckBox(strings[112]);
			masterCheck.setToolTipText(strings[80]);
			// The lambda reads the check box fields when it is clicked, not when it is created, so
			// fields assigned further down are set by then. The settings are changed immediately,
			// before OK, and Cancel does not undo the change.
			masterCheck.addActionListener(event ->
			{
				String mode=BaseExport.getMode();
				settings.grayscale = masterCheck.isSelected();
				
				// Disable sub-options if grayscale mode is on
				boolean disableOpts = settings.grayscale;
				sharpenCheck.setEnabled(!disableOpts);
				autoRotateCheck.setEnabled(!disableOpts);
				keepMarginsCheck.setEnabled(!disableOpts);
				embedFontsCheck.setEnabled(!disableOpts);
				compressImagesCheck.setEnabled(!disableOpts);
				debugModeCheck.setEnabled(!disableOpts);
				overwriteCheck.setEnabled(!disableOpts);
				verboseCheck.setEnabled(!disableOpts);
				preserveMetadataCheck.setEnabled(!disableOpts);
				smoothingCheck.setEnabled(!disableOpts);
				
				// Selecting grayscale clears ten option flags. If the mode is null, the method
				// returns here and those false values remain. Otherwise the sync below runs and
				// replaces them, and four more flags, with the current check box states.
				if(settings.grayscale)
				{
					settings.sharpen = false;
					settings.autoRotate = false;
					settings.smoothing = false;
					settings.keepMargins = false;
					settings.embedFonts = false;
					settings.compressImages = false;
					settings.optimize = false;
					settings.debugMode = false;
					settings.verbose = false;
					settings.preserveMetadata = false;
					if(mode==null)
						return;
				}
				// Sync settings with the checkboxes
				settings.sharpen = sharpenCheck.isSelected();
				settings.autoRotate = autoRotateCheck.isSelected();
				settings.smoothing = smoothingCheck.isSelected();
				settings.keepMargins = keepMarginsCheck.isSelected();
				settings.preserveMetadata = preserveMetadataCheck.isSelected();
				settings.embedFonts = embedFontsCheck.isSelected();
				settings.compressImages = compressImagesCheck.isSelected();
				settings.optimize = optimizeCheck.isSelected();
				settings.debugMode = debugModeCheck.isSelected();
				settings.verbose = verboseCheck.isSelected();
				settings.dryRun = dryRunCheck.isSelected();
				settings.useCompression = useCompressionCheck.isSelected();
				settings.antialias = antialiasCheck.isSelected();
				settings.drawBorders = drawBordersCheck.isSelected();
			});
			generalPanel.add(masterCheck,strings[50]);
			
			useCompressionCheck = new JCheckBox(strings[10]);
			useCompressionCheck.setToolTipText(strings[142]);
			generalPanel.add(useCompressionCheck,strings[86]);
			
			embedFontsCheck = new JCheckBox(strings[29]);
			generalPanel.add(embedFontsCheck,strings[56]);
			
			sharpenCheck = new JCheckBox(strings[71]);
			sharpenCheck.setForeground(new Color(25,25,112));
			sharpenCheck.setToolTipText(strings[136]);
			generalPanel.add(sharpenCheck,strings[88]);
			
			autoRotateCheck = new JCheckBox(strings[58]);
			generalPanel.add(autoRotateCheck,strings[53]);
			autoRotateCheck.setSelected(true);
			
			antialiasCheck = new JCheckBox(strings[90]);
			// The antialias tooltip is built from four table entries, and buildTooltip then embeds
			// that text inside a longer fixed frame.
			final String tip=strings[84];
			String tooltip=tip+strings[19];
			tooltip+=strings[47];
			tooltip+=strings[16];
			antialiasCheck.setToolTipText(buildTooltip(tooltip));
			antialiasCheck.setSelected(false);
			// The mode is read here but only tested after loadSettings, at the end of the
			// constructor.
			String key=BaseExport.getMode();
			generalPanel.add(antialiasCheck,strings[124]);
			
			drawBordersCheck = new JCheckBox(strings[102]);
			drawBordersCheck.setToolTipText(strings[5]);
			drawBordersCheck.setSelected(false);
			generalPanel.add(drawBordersCheck,strings[34]);
			
			rotationPanel = new JPanel();
			rotationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
			generalPanel.add(rotationPanel,strings[43]);
			rotationPanel.setLayout(new MigLayout("",strings[137],strings[106]));
			
			smoothingCheck = new JCheckBox(strings[77]);
			rotationPanel.add(smoothingCheck,strings[13]);
			smoothingCheck.setSelected(true);
			
			textField = new JTextField();
			rotationPanel.add(textField,strings[78]);
			textField.setHorizontalAlignment(SwingConstants.CENTER);
			textField.setText(strings[138]);
			textField.setColumns(10);
			
			rotationLabel = new JLabel(strings[81]);
			rotationPanel.add(rotationLabel,strings[103]);
			
			radioNegative = new JRadioButton(strings[100]);
			// The ButtonGroup keeps at most one rotation button selected, which saveSettings
			// relies on when it maps the selection to scaleFactor.
			rotationGroup.add(radioNegative);
			rotationPanel.add(radioNegative,strings[72]);
			
			radioNone = new JRadioButton(strings[61]);
			rotationGroup.add(radioNone);
			// With this default, saveSettings leaves scaleFactor at 0 unless the user picks
			// another button.
			radioNone.setSelected(true);
			rotationPanel.add(radioNone,strings[51]);
			
			radioPositive = new JRadioButton(strings[125]);
			rotationGroup.add(radioPositive);
			rotationPanel.add(radioPositive,strings[6]);
			
			radioHalf = new JRadioButton(strings[107]);
			rotationGroup.add(radioHalf);
			rotationPanel.add(radioHalf,strings[95]);
			
			keepMarginsCheck = new JCheckBox(strings[85]);
			keepMarginsCheck.setSelected(true);
			generalPanel.add(keepMarginsCheck,strings[64]);
			
			preserveMetadataCheck = new JCheckBox(strings[25]);
			preserveMetadataCheck.setForeground(Color.BLACK);
			generalPanel.add(preserveMetadataCheck,strings[3]);
			
			compressImagesCheck = new JCheckBox(strings[114]);
			compressImagesCheck.setToolTipText(strings[30]);
			compressImagesCheck.setSelected(true);
			generalPanel.add(compressImagesCheck,strings[96]);
			
			optimizeCheck = new JCheckBox(strings[120]);
			optimizeCheck.setForeground(Color.BLACK);
			optimizeCheck.setToolTipText(strings[91]);
			generalPanel.add(optimizeCheck,strings[70]);
			
			debugModeCheck = new JCheckBox(strings[128]);
			debugModeCheck.setToolTipText(strings[67]);
			generalPanel.add(debugModeCheck,strings[116]);
			
			checkLimit = new JCheckBox(strings[12]);
			// The limit box starts disabled, so unless something enables and checks it,
			// saveSettings stores -1 as endPage.
			checkLimit.setEnabled(false);
			checkLimit.setToolTipText(strings[83]);
			generalPanel.add(checkLimit,strings[76]);
			
			inactiveCheck = new JCheckBox(strings[73]);
			inactiveCheck.setToolTipText(strings[65]);
			inactiveCheck.setEnabled(false);
			generalPanel.add(inactiveCheck,strings[74]);
			
			overwriteCheck = new JCheckBox(strings[59]);
			overwriteCheck.setToolTipText(strings[48]);
			generalPanel.add(overwriteCheck,strings[62]);
			
			tileSizeSpinner = new JSpinner();
			// The spinner moves in steps of 512, from 512 to 4096, which gives eight values.
			tileSizeSpinner.setModel(new SpinnerNumberModel(512,512,4096,512));
			tileSizeSpinner.setToolTipText(strings[2]);
			generalPanel.add(tileSizeSpinner,strings[129]);
			
			verboseCheck = new JCheckBox(strings[8]);
			verboseCheck.setForeground(new Color(25,25,112));
			// JCheckBox.setSelected does not fire action events, so strictCheck stays disabled
			// after the setSelected(true) below and after loadSettings; it only follows verbose
			// after the user clicks it.
			verboseCheck.addActionListener(event ->
			{
				strictCheck.setEnabled(verboseCheck.isSelected());
			});
			verboseCheck.setToolTipText(strings[41]);
			verboseCheck.setSelected(true);
			generalPanel.add(verboseCheck,strings[36]);
			
			strictCheck = new JCheckBox(strings[121]);
			strictCheck.setEnabled(false);
			strictCheck.setSelected(false);
			generalPanel.add(strictCheck,strings[26]);
			
			dryRunCheck = new JCheckBox(strings[134]);
			dryRunCheck.setForeground(new Color(25,25,112));
			generalPanel.add(dryRunCheck,strings[37]);
			
			textLabel = new JLabel(strings[79]);
			textLabel.setForeground(new Color(25,25,112));
			generalPanel.add(textLabel,strings[105]);
			
			traceCheck = new JCheckBox(strings[68]);
			traceCheck.setToolTipText(strings[40]);
			generalPanel.add(traceCheck,strings[0]);
			
			startPageSpinner = new JSpinner();
			// The start page spinner has no upper bound because the maximum is null. Its values
			// are Integer objects, which lets saveSettings cast getValue() to Integer.
			startPageSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(74),Integer.valueOf(0),null,Integer.valueOf(1)));
			startPageSpinner.setToolTipText(strings[94]);
			generalPanel.add(startPageSpinner,strings[7]);
			
			spinnerLimit = new JSpinner();
			spinnerLimit.setEnabled(false);
			// The range is 2048 to 32768 in steps of 1024, and the spinner starts at its maximum;
			// its value is used only for endPage when checkLimit is selected.
			spinnerLimit.setModel(new SpinnerNumberModel(32768,2048,32768,1024));
			spinnerLimit.setToolTipText(strings[33]);
			generalPanel.add(spinnerLimit,strings[126]);
			
			limitLabel = new JLabel(strings[57]);
			generalPanel.add(limitLabel,strings[87]);
			
			maxValueSpinner = new JSpinner();
			maxValueSpinner.setModel(new SpinnerNumberModel(255,0,255,1));
			maxValueSpinner.setToolTipText(strings[101]);
			generalPanel.add(maxValueSpinner,strings[38]);
			
			spinnerDisabled = new JSpinner();
			spinnerDisabled.setEnabled(false);
			spinnerDisabled.setToolTipText(strings[82]);
			generalPanel.add(spinnerDisabled,strings[9]);
			
			bufferPanel = new JPanel();
			bufferPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[46]),strings[122],4,2,null,new Color(0,0,0)));
			contentPanel.add(bufferPanel,strings[39]);
			bufferPanel.setLayout(new MigLayout("",strings[54],strings[132]));
			
			enabledCheck = new JCheckBox(strings[4]);
			enabledCheck.setSelected(true);
			bufferPanel.add(enabledCheck,strings[89]);
			
			quietCheck = new JCheckBox(strings[52]);
			quietCheck.setSelected(true);
			bufferPanel.add(quietCheck,strings[44]);
			
			bufferSpinner = new JSpinner();
			bufferSpinner.setToolTipText(strings[93]);
			// The range is 1024 to 20480 in steps of 1024, which gives twenty values, starting at
			// 4096. It is saved as readBufferSize.
			bufferSpinner.setModel(new SpinnerNumberModel(4096,1024,20480,1024));
			bufferPanel.add(bufferSpinner,strings[63]);
			
			checkBufferDisabled = new JCheckBox(strings[55]);
			checkBufferDisabled.setEnabled(false);
			checkBufferDisabled.setSelected(true);
			bufferPanel.add(checkBufferDisabled,strings[42]);
			
			spinnerBufferDisabled = new JSpinner();
			spinnerBufferDisabled.setEnabled(false);
			spinnerBufferDisabled.setModel(new SpinnerNumberModel(1024,512,4096,512));
			spinnerBufferDisabled.setToolTipText(strings[133]);
			bufferPanel.add(spinnerBufferDisabled,strings[66]);
			
			bufferLabel = new JLabel(strings[110]);
			bufferPanel.add(bufferLabel,strings[18]);
			
			bufferMaxSpinner = new JSpinner();
			// The range is 4096 to 16384 in steps of 512, and the spinner is saved as blockSize.
			bufferMaxSpinner.setModel(new SpinnerNumberModel(8192,4096,16384,512));
			bufferMaxSpinner.setToolTipText(strings[98]);
			bufferPanel.add(bufferMaxSpinner,strings[69]);
		
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
				getContentPane().add(buttonPane,strings[118]);
				{
					JButton okButton = new JButton(strings[28]);
					okButton.addActionListener(event -> saveSettings());
					okButton.setActionCommand(strings[115]);
					buttonPane.add(okButton);
					// As the default button, OK is triggered by Enter, so Enter also runs
					// saveSettings.
					getRootPane().setDefaultButton(okButton);
				}
				{
					JButton cancelButton = new JButton(strings[130]);
					cancelButton.addActionListener(event -> hideDialog());
					cancelButton.setActionCommand(strings[35]);
					buttonPane.add(cancelButton);
				}
			}
			// This call must come after every control exists. It overwrites the constructor
			// defaults for each control it covers, such as autoRotate and the text field; controls
			// it does not touch keep the defaults set above.
			loadSettings();
			// A non-null mode passes a new four-element AppState2 array to AppState2.setMarker.
			if(key!=null)
				AppState2.setMarker(new AppState2[4]);
		}
	}
	
	/**
	 * Pushes the current ViewOptions values into the matching controls. It is package-visible and
	 * final, so it can be called again to refresh the controls from settings; it does not run the
	 * check box listeners.
	 */
	final void loadSettings()
	{
		sharpenCheck.setSelected(settings.sharpen);
		autoRotateCheck.setSelected(settings.autoRotate);
		smoothingCheck.setSelected(settings.smoothing);
		textField.setText(settings.outputPrefix);
		keepMarginsCheck.setSelected(settings.keepMargins);
		preserveMetadataCheck.setSelected(settings.preserveMetadata);
		embedFontsCheck.setSelected(settings.embedFonts);
		compressImagesCheck.setSelected(settings.compressImages);
		optimizeCheck.setSelected(settings.optimize);
		debugModeCheck.setSelected(settings.debugMode);
		tileSizeSpinner.setValue(settings.tileSize);
		bufferMaxSpinner.setValue(settings.blockSize);
		antialiasCheck.setSelected(settings.antialias);
		drawBordersCheck.setSelected(settings.drawBorders);
		verboseCheck.setSelected(settings.verbose);
		traceCheck.setSelected(settings.trace);
		maxValueSpinner.setValue(settings.maxValue);
		enabledCheck.setSelected(settings.enabled);
		quietCheck.setSelected(settings.quiet);
		bufferSpinner.setValue(settings.readBufferSize);
		useCompressionCheck.setSelected(settings.useCompression);
	}
	
	/**
	 * Copies every edited control back into settings, then hides the dialog and releases the
	 * blocked modal caller. Integer casts work because each spinner model here holds Integer
	 * values.
	 */
	private void saveSettings()
	{
		settings.sharpen = sharpenCheck.isSelected();
		settings.autoRotate = autoRotateCheck.isSelected();
		settings.smoothing = smoothingCheck.isSelected();
		settings.outputPrefix = textField.getText();
		settings.keepMargins = keepMarginsCheck.isSelected();
		settings.preserveMetadata = preserveMetadataCheck.isSelected();
		settings.embedFonts = embedFontsCheck.isSelected();
		settings.compressImages = compressImagesCheck.isSelected();
		settings.optimize = optimizeCheck.isSelected();
		settings.debugMode = debugModeCheck.isSelected();
		settings.antialias = antialiasCheck.isSelected();
		settings.drawBorders = drawBordersCheck.isSelected();
		settings.overwrite = overwriteCheck.isSelected();
		settings.tileSize = (Integer)tileSizeSpinner.getValue();
		settings.blockSize = (Integer)bufferMaxSpinner.getValue();
		settings.verbose = verboseCheck.isSelected();
		settings.strict = strictCheck.isSelected();
		settings.trace = traceCheck.isSelected();
		settings.startPage = (Integer)startPageSpinner.getValue();
		settings.maxValue = (Integer)maxValueSpinner.getValue();
		settings.dryRun = dryRunCheck.isSelected();
		settings.enabled = enabledCheck.isSelected();
		settings.quiet = quietCheck.isSelected();
		settings.readBufferSize = (Integer)bufferSpinner.getValue();
		settings.useCompression = useCompressionCheck.isSelected();
		
		// The value starts at 0 for the none button, and only one of the three checks below can
		// match. For example, choosing radioHalf gives Math.PI, about 3.14159, and radioNegative
		// gives about -1.5708.
		settings.scaleFactor = 0;
		if(radioNegative.isSelected())
			settings.scaleFactor = -Math.PI/2;
		if(radioPositive.isSelected())
			settings.scaleFactor = Math.PI/2;
		if(radioHalf.isSelected())
			settings.scaleFactor = Math.PI;
		
		// -1 is stored when the limit box is unchecked; otherwise the limit spinner value is
		// unboxed into endPage.
		settings.endPage = checkLimit.isSelected() ? (Integer)spinnerLimit.getValue() : -1;
		setVisible(false);
	}
	
	/**
	 * Hides without copying anything, so only changes already made by the master check box
	 * listener remain in settings.
	 */
	private void hideDialog(){
		setVisible(false);
	}
	
	/**
	 * Builds a tooltip from twenty-one fixed table entries, then the argument framed by two more
	 * entries, then two closing entries. The argument is the only variable part of the result.
	 */
	private static String buildTooltip(String key)
	{
		String tooltip="";
		tooltip+=strings[20];
		tooltip+=strings[1];
		tooltip+=strings[135];
		tooltip+=strings[140];
		tooltip+=strings[119];
		tooltip+=strings[45];
		tooltip+=strings[139];
		tooltip+=strings[127];
		tooltip+=strings[111];
		tooltip+=strings[97];
		tooltip+=strings[141];
		tooltip+=strings[99];
		tooltip+=strings[24];
		tooltip+=strings[17];
		tooltip+=strings[131];
		tooltip+=strings[113];
		tooltip+=strings[117];
		tooltip+=strings[22];
		tooltip+=strings[108];
		tooltip+=strings[92];
		tooltip+=strings[49];
		tooltip+=strings[60]+key+strings[109];
		tooltip+=strings[11];
		return tooltip+strings[23];
	}
}
