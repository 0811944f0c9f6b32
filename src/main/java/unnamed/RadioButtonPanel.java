/*
 * Builds a toolbar panel of radio buttons whose selection activates controller tools, in one of
 * two modes read from the controller at construction. In restricted mode buildButtons adds a fixed
 * set of buttons tied by a ButtonGroup, and each button calls validateSelection directly with its
 * own code and extra. Otherwise loadRadioButtons reads button entries from a configuration list
 * and fills four index-aligned lists. actionPerformed, selectCommand, selectButton and
 * updateSelection consult those lists to activate tools and to enable or disable buttons. Labels
 * and commands come from a string table decoded once in the static initializer, and the item
 * slider and its items are static, so all instances share whichever were built last.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioButtonPanel extends SplitPaneToolbarBase implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Set to strings[51] once the table is decoded; updateSelection collapses the slider when that
     * same entry is the selected command.
     */
    private static final String stringKey;

    /**
     * Read from the controller in the constructor before initComponents runs, and most build and
     * update methods branch on it.
     */
    protected boolean restricted = false;

    /**
     * Stays null unless the panel was restricted at construction or removeAll has run;
     * addRadioButtonWithExtra adds every button to it, so only one of them stays selected.
     */
    @Nullable
    private ButtonGroup buttonGroup = null;
    /**
     * Set by addDefaultButton; selectDefault dereferences it, so addDefaultButton must run first.
     */
    private JRadioButton defaultButton;

    /**
     * radioButtons, commands, codes and extras are parallel lists: loadRadioButtons appends one
     * entry to each per button, and selectButton reads codes and extras at the button's index in
     * radioButtons.
     */
    @Deprecated
    private List<JRadioButton> radioButtons = new ArrayList<JRadioButton>();
    @Deprecated
    private List<String> commands = new ArrayList<String>();
    @Deprecated
    private List<Integer> codes = new ArrayList<Integer>();
    @Deprecated
    private List<String> extras = new ArrayList<String>();
    /**
     * Holds the last non-default command that was selected; selectCommand never overwrites it with
     * the default command strings[13].
     */
    public String selectedCommand = RadioButtonPanel.strings[13];

    /**
     * Static, so each addSlider or loadItems call on any instance replaces the slider and its
     * items for all instances.
     */
    private static ItemSlider slider;
    private static List<ButtonFactory> items;

    private static final String[] strings;
    static
    {
        // Decoded segments are appended in order, so each index used elsewhere refers to the
        // segment at that position.
        final String[] decoded = new String[72];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Holds the length of the next segment; after each segment, the character at position
        // supplies the length of the following one.
        char segmentLength = '\u0014';
        int position = -1;
        // The key differs per block; the second block resets data, position, length and key, and
        // sets lastBlock so the loop ends after that block.
        int cryptKey = 105;
        boolean lastBlock = false;

        // each segment is preceded by its length and masked with the block key and a rotating table
        while (true)
        {
            position++;
            final String segment = data.substring(position, position + segmentLength);
            final char[] chars = segment.toCharArray();
            int index = 0;
            do
            {
                final int mask;
                // Each character is XORed with cryptKey XOR one of seven masks chosen by its index
                // modulo 7, so the mask pattern repeats every seven characters.
                switch (index % 7)
                {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (cryptKey ^ mask));
                index++;
            }
            while (index < chars.length);
            // intern makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();

            // Moves past the segment, so position now points at the length character of the next
            // segment if one remains.
            position += segmentLength;
            if (position < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\n';
            position = -1;
            cryptKey = 30;
            lastBlock = true;
        }

        strings = decoded;
        // Assigned only after strings is set, since it reads from the decoded table.
        stringKey = strings[51];
    }

    public boolean isRestricted()
    {
        return restricted;
    }

    public static ItemSlider getSlider()
    {
        return slider;
    }

    public static List<ButtonFactory> getItems()
    {
        return items;
    }

    RadioButtonPanel(final DockContext context, final int y)
    {
        super(context, y);
        // Must be set before initComponents, which chooses between the fixed and the configured
        // buttons based on it.
        this.restricted = getController().isRestrictedMode();
        initComponents();
        // The layout is installed only after the buttons have been added.
        this.setLayout(new PanelLayout(0));
    }

    @Override
    public final boolean initComponents()
    {
        // Only restricted mode gets a group here; configured buttons are never grouped and rely on
        // updateSelection to set their selected states.
        if (this.restricted)
        {
            buttonGroup = new ButtonGroup();
        }

        // Puts the controller into the item-create mode class before any button is built.
        getController().performAction(ToolAction.SET_ITEM_CREATE_MODE_CLASS, null);

        // Any exception while building is logged as two error lines and the method still returns
        // true, keeping whatever buttons were added before the failure.
        try
        {
            if (isRestricted())
            {
                Log.logger.info(RadioButtonPanel.strings[40]);
                buildButtons();
            }
            else
            {
                loadRadioButtons();
            }
        }
        catch (Exception e)
        {
            Log.logger.error(RadioButtonPanel.strings[52]);
            Log.logger.error(e.getLocalizedMessage());
        }

        return true;
    }

    @Deprecated
    private void loadRadioButtons()
    {
        // The configuration value is a raw list of strings, each describing one button.
        final List radioList = (List) JavaInfo.getHome().getValue(RadioButtonPanel.strings[4]);

        for (Iterator iterator = radioList.iterator(); iterator.hasNext();)
        {
            final String radioString = (String) iterator.next();
            final String buttonInfo[] = radioString.split("");
            // Entries yielding fewer than four parts are skipped; parts 0 to 3 are command, text,
            // icon name and tooltip, part 4 is an optional integer code and part 5 an optional
            // extra.
            if (buttonInfo == null || buttonInfo.length < 4)
            {
                continue;
            }

            final String command  = buttonInfo[0].trim();
            final String text     = buttonInfo[1].trim();
            final String iconName = buttonInfo[2].trim();
            final String toolTip  = buttonInfo[3].trim();
            Messages tooltip = new Messages(null, toolTip);

            // Without a fifth part the code stays -1, which validateSelection never matches
            // against a document because it only rejects positive references.
            int code = -1;
            if (buttonInfo.length >= 5)
            {
                try
                {
                    code = Integer.parseInt(buttonInfo[4].trim());
                }
                catch (Exception e)
                {
                    // entries with an invalid code are skipped
                    continue;
                }
            }

            // The icon list holds the base name plus two variants formed by appending fixed
            // suffixes.
            final List icons = ButtonFactory.createIconList(
                    iconName, iconName + RadioButtonPanel.strings[9], iconName + RadioButtonPanel.strings[53]);

            String extra = "";
            if (buttonInfo.length >= 6)
            {
                extra = buttonInfo[5].trim();
            }

            // Code 3202 adds the item slider in place of a button and records nothing in the
            // parallel lists.
            if (code == 3202)
            {
                addSlider();
                continue;
            }

            // text goes into the argument slot that addRadioButtonWithExtra fills with its
            // command; the button starts selected only when text equals the default command
            // strings[13].
            final JRadioButton button = ButtonFactory.createRadioButton(Messages.EMPTY, icons, getIconLocation(), text, null , tooltip, getIconSize());
            button.addActionListener(this);
            button.setSelected(text.equals(RadioButtonPanel.strings[13]));
            radioButtons.add(button);
            // A 3425 button is still recorded in all four lists when RFTAG is off and it is not
            // added to the panel, which keeps the indices aligned.
            if (code == 3425)
            {
                if (Feature.RFTAG.isEnabled())
                {
                    add(button);
                }
            }
            else
            {
                add(button);
            }
            // These appends follow the radioButtons append with no skip in between, so index i
            // refers to the same button in all four lists.
            this.commands.add(command);
            codes.add(code);
            extras.add(extra);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Events from sources other than radio buttons count as selections.
        boolean selected = true;
        if (e.getSource() instanceof JRadioButton)
        {
            selected = ((JRadioButton) e.getSource()).isSelected();
        }

        if (selected)
        {
            selectCommand(e.getActionCommand());
        }
        else
        {
            // When a radio button was deselected, the controller re-applies its current tool
            // instead of activating a new one.
            getController().applyTool(getController().getCurrentTool());
        }
    }

    @Override
    public void removeAll()
    {
        // A fresh group means buttons added after clearing are not grouped with the removed ones.
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    private void buildButtons()
    {
        // The default button must exist before selectDefault. When restricted, only the default,
        // standard, rotate and help buttons are added, plus final in expert mode; the others need
        // non-restricted mode, and some also need a feature flag or expert mode.
        addDefaultButton();
        selectDefault();
        addBasicOption();
        addAdvancedOption();
        addSpecialOption();
        addStandardOption();
        addRotateOption();
        addSimpleOption();
        addTranslateOption();
        addScaleOption();
        addModeOption();
        addCloudOption();
        addVolumeOption();
        addOverlayOption();
        addObjectOption();
        addLabelOption();
        addGridOption();
        addTagOption();
        addHelpOption();
        addExtraOption();
        addFinalOption();
    }

    public void addDefaultButton()
    {
        this.defaultButton = addRadioButton(RadioButtonPanel.strings[22], RadioButtonPanel.strings[13], 0);
    }

    public void addBasicOption()
    {
        if (!this.restricted)
        {
            addRadioButton(RadioButtonPanel.strings[70], RadioButtonPanel.strings[35], 3202);
        }
    }

    public void addAdvancedOption()
    {
        if (!this.restricted)
        {
            addRadioButton(RadioButtonPanel.strings[62], RadioButtonPanel.strings[56], 3204);
        }
    }

    public void addSpecialOption()
    {
        if (!this.restricted)
        {
            addRadioButton(RadioButtonPanel.strings[42], RadioButtonPanel.strings[14], 3203);
        }
    }

    public void addStandardOption()
    {
        addRadioButton(RadioButtonPanel.strings[39], RadioButtonPanel.strings[17], 3201);
    }

    public void addRotateOption()
    {
        addRadioButtonWithExtra(RadioButtonPanel.strings[57], RadioButtonPanel.strings[0], 3105, RadioButtonPanel.strings[27]);
    }

    public void addSimpleOption()
    {
        if (!this.restricted)
        {
            addRadioButton(RadioButtonPanel.strings[11], RadioButtonPanel.strings[29], 3105);
        }
    }

    public void addTranslateOption()
    {
        if (!this.restricted)
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[32],
                    RadioButtonPanel.strings[43],
                    3105,
                    RadioButtonPanel.strings[44]);
        }
    }

    public void addScaleOption()
    {
        if (!this.restricted)
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[71],
                    RadioButtonPanel.strings[36],
                    3105,
                    RadioButtonPanel.strings[37]);
        }
    }

    public void addModeOption()
    {
        if (!this.restricted)
        {
            addRadioButton(RadioButtonPanel.strings[69], RadioButtonPanel.strings[31], 3306);
        }
    }

    public void addCloudOption()
    {
        // Needs both non-restricted mode and the VolumeObjectCreation flag.
        if (!this.restricted && Feature.VolumeObjectCreation.isEnabled())
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[33],
                    RadioButtonPanel.strings[68],
                    3430,
                    RadioButtonPanel.strings[15]);
        }
    }

    public void addVolumeOption()
    {
        if (!this.restricted)
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[20],
                    RadioButtonPanel.strings[63],
                    3430,
                    RadioButtonPanel.strings[8]);
        }
    }

    public void addOverlayOption()
    {
        if (!this.restricted)
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[18],
                    RadioButtonPanel.strings[6],
                    3430,
                    RadioButtonPanel.strings[46]);
        }
    }

    public void addObjectOption()
    {
        if (!this.restricted && Feature.VolumeObjectCreation.isEnabled())
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[21],
                    RadioButtonPanel.strings[24],
                    3413,
                    RadioButtonPanel.strings[58]);
        }
    }

    public void addLabelOption()
    {
        if (!this.restricted && Feature.VolumeObjectCreation.isEnabled())
        {
            addRadioButton(RadioButtonPanel.strings[28], RadioButtonPanel.strings[30], 3408);
        }
    }

    public void addGridOption()
    {
        if (!this.restricted)
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[5],
                    RadioButtonPanel.strings[25],
                    3424,
                    RadioButtonPanel.strings[64]);
        }
    }

    public void addTagOption()
    {
        // The 3425 button is only added when RFTAG is enabled, matching the check loadRadioButtons
        // applies to the same code.
        if (!this.restricted && Feature.RFTAG.isEnabled())
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[65],
                    RadioButtonPanel.strings[66],
                    3425,
                    RadioButtonPanel.strings[12]);
        }
    }

    public void addHelpOption()
    {
        addRadioButton(RadioButtonPanel.strings[67], RadioButtonPanel.strings[7], 1005);
    }

    public void addExtraOption()
    {
        if (!this.restricted && getController().isExpertMode())
        {
            addRadioButtonWithExtra(
                    RadioButtonPanel.strings[34],
                    RadioButtonPanel.strings[49],
                    3408,
                    RadioButtonPanel.strings[38]);
        }
    }

    public void addFinalOption()
    {
        if (getController().isExpertMode())
        {
            this.addRadioButton(RadioButtonPanel.strings[10], RadioButtonPanel.strings[61], 1002);
        }
    }

    public void selectDefault()
    {
        this.defaultButton.setSelected(true);
    }

    /**
     * Add a radio button to the panel
     */
    @NonNull
    public JRadioButton addRadioButton(@NonNull final String name, @NonNull final String command, final int code)
    {
        // Same as addRadioButtonWithExtra with a null extra.
        return addRadioButtonWithExtra(name, command, code, null);
    }

    @NonNull
    public JRadioButton addRadioButtonWithExtra(@NonNull final String name, @NonNull final String command, final int code, @Nullable final String extra)
    {
        // The tooltip is strings[41] followed by the command.
        final Messages tooltip = new Messages(strings[41] + command);
        final List icons = ButtonFactory.createIconList(name,
                name + strings[55],
                name + strings[1]
        );

        final JRadioButton button = ButtonFactory.createRadioButton(Messages.EMPTY,
                icons,
                getIconLocation(),
                command,
                null,
                tooltip,
                getIconSize());
        // These buttons bypass actionPerformed: each click calls validateSelection with the
        // button's own code and extra, using -1 as the document id when no document is open.
        button.addActionListener((ActionEvent e) ->
                {
                    final Document2 document = getController().getCurrentDocument();
                    final int current = document != null ? document.getId() : -1;
                    validateSelection(current, code, extra);
                }
        );
        // buttonGroup must be non-null here, which holds after a restricted construction or after
        // removeAll.
        buttonGroup.add(button);
        add(button);
        return button;
    }

    public void addSlider()
    {
        // The slider cell is 24 wider and 8 taller than the icon size; for example, 32 gives 56 by
        // 40.
        final Integer size = getIconSize();
        // Items are rebuilt from the current project before the slider is created from them.
        loadItems(App2.getInstance().getProject().getItems());
        slider = new ItemSlider(items, new Dimension(size + 24, size + 8));
        add(slider);
    }

    public void loadItems(final List<ProjectItem> itemList)
    {
        // Replaces the shared list on every call rather than appending to it.
        items = new ArrayList<ButtonFactory>();

        final Context ctx = AppContext2.getInstance().getContext();
        final Path itemDir = AppContext.getInstance().getItemDirectory(ctx);

        // With no project items, a single item pointing into the item directory is added instead.
        if (itemList.isEmpty())
        {
            addPathItem(itemDir);

            return;
        }

        final Context ctx2 = AppContext2.getInstance().getContext();
        final Path projectDir = AppEnvironment.getInstance().getProjectDirectory(ctx2);

        for (ProjectItem pi : itemList)
        {
            // Each image path is projectDir/group/name; for example, group "a" and name "b.png"
            // give projectDir/a/b.png.
            Path pathToImage = projectDir.resolve(pi.getGroup()).resolve(pi.getName());

            final ButtonFactory item = new ButtonFactory(new IconPath(pi.getName()),
                    new Messages(strings[2]),
                    "",
                    pathToImage.toString(),
                    getIconSize(), ItemState.ENABLED,
                    true,
                    JButton.class,
                    null,
                    null,
                    createAction());
            items.add(item);
        }
    }

    private void addPathItem(final Path itemDir)
    {
        // The icon name comes from Config2 under key strings[54], and the path is the item
        // directory followed by the strings[16] suffix.
        ButtonFactory item = new ButtonFactory(new IconPath(Config2.getString(strings[54])),
                new Messages(strings[59]),
                "",
                itemDir + strings[16],
                getIconSize(),
                ItemState.ENABLED,
                true,
                JButton.class,
                null,
                null,
                createAction());
        items.add(item);
    }

    private Action createAction()
    {
        // Each item gets its own action bound to this panel.
        return new PanelAction(this, "");
    }

    @Override
    public boolean updateVisibility()
    {
        // Restricted mode delegates to refreshButtons and skips the per-button prefix checks.
        if (this.restricted)
        {
            refreshButtons();

            return true;
        }

        for (JRadioButton radioButton : radioButtons)
        {
            boolean visibility = true;
            final String command = radioButton.getActionCommand();

            // Checks run in order and a later matching prefix overrides an earlier one, so a
            // command matching both strings[19] and strings[48] ends up governed by expert mode.
            if (command.startsWith(RadioButtonPanel.strings[19]))
            {
                visibility = Feature.CloudSegmentation.isEnabled();
            }
            if (command.startsWith(RadioButtonPanel.strings[60]))
            {
                visibility = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(RadioButtonPanel.strings[47]))
            {
                visibility = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(RadioButtonPanel.strings[23]))
            {
                visibility = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(RadioButtonPanel.strings[26]))
            {
                visibility = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(RadioButtonPanel.strings[48]))
            {
                visibility = getController().isExpertMode();
            }
            if (command.startsWith(RadioButtonPanel.strings[3]))
            {
                visibility = getController().isExpertMode();
            }

            // Hidden buttons are also disabled.
            radioButton.setVisible(visibility);
            radioButton.setEnabled(visibility);
        }

        return true;
    }

    /**
     * Selects the button of the given command; falls back to the default
     * command when the selection is rejected.
     *
     * @param command the action command to select
     */
    @Deprecated
    public void selectCommand(String command)
    {
        final Document2 document = getController().getCurrentDocument();
        final int current = (document != null) ? document.getId() : -1;

        // command is reassigned inside the loop, so after a rejection later buttons are compared
        // with the default command, and a default button further down the list is also passed to
        // selectButton.
        for (int i = 0; i < radioButtons.size(); ++i)
        {
            JRadioButton radioButton = radioButtons.get(i);
            if (command.equals(radioButton.getActionCommand()))
            {
                if (!selectButton(current, i, radioButton))
                {
                    command = RadioButtonPanel.strings[13];
                }
            }
        }

        // The panel state is refreshed even when no button matched.
        updateSelection(command);
        if (command != null && !command.equals(RadioButtonPanel.strings[13]))
        {
            this.selectedCommand = command;
        }
    }

    /**
     * @return true if the specified button is selectable
     */
    @Deprecated
    public boolean selectButton(final int current, final int i, final JRadioButton radioButton)
    {
        // codes and extras are read at the same index as the button, which relies on the parallel
        // lists staying aligned.
        final boolean result = validateSelection(current, codes.get(i), extras.get(i));
        if (result)
        {
            radioButton.setSelected(true);
        }

        return result;
    }

    public boolean validateSelection(final int currentDocument, final int reference, final String extra)
    {
        // A positive reference equal to the open document's id is rejected without calling the
        // controller; for example, reference 3204 with document id 3204 returns false. With no
        // document, current is -1, so every positive code reaches activateTool.
        if (reference > 0 && reference == currentDocument)
        {
            return false;
        }

        return getController().activateTool(reference, extra);
    }

    public void updateSelection(final String selected)
    {
        if (this.restricted)
        {
            // Restricted mode reacts only to strings[45], restoring the default button, and leaves
            // every other state to the ButtonGroup.
            if (RadioButtonPanel.strings[45].equals(selected))
            {
                selectDefault();
            }
            return;
        }

        boolean translateSlice = false;
        boolean rotateSlice = false;
        final ToolRegistry toolRegistry = ToolRegistry.getInstance();
        // A slice transform counts only while a session exists.
        final boolean hasSession = Session.getCurrent() != null;
        if (toolRegistry != null)
        {
            switch (toolRegistry.transformKind)
            {
                case TRANSLATE:
                    translateSlice = hasSession;
                    break;
                case ROTATE:
                    rotateSlice = hasSession;
                    break;
                case DEFAULT:
                default:
                    break;
            }
        }

        // The transform check above runs first, but a null selection still leaves all buttons
        // unchanged.
        if (selected == null)
        {
            return;
        }

        final boolean noImportedImages = !getController().hasImportedImages();
        // Other buttons are enabled only when nothing is imported, no slice transform is active
        // and the default command is selected; selecting anything else leaves just that button and
        // the default button enabled.
        final boolean enable = noImportedImages && !rotateSlice && !translateSlice && selected.equals(RadioButtonPanel.strings[13]);

        for (final JRadioButton radioButton : radioButtons)
        {
            final String command = radioButton.getActionCommand();

            radioButton.setSelected(command.equals(selected));

            // The default button is always enabled, whatever the other conditions are.
            if (command.equals(RadioButtonPanel.strings[13]))
            {
                radioButton.setEnabled(true);
            }
            else
            {
                radioButton.setEnabled(enable || command.equals(selected));
            }
        }

        // slider must already exist from addSlider; it is also enabled when strings[50] is
        // selected, regardless of the other conditions.
        slider.setEnabled(enable || selected.equals(RadioButtonPanel.strings[50]));
        if (selected.equals(RadioButtonPanel.strings[51]))
        {
            slider.setExpanded(false);
        }
    }

    @Deprecated
    public void resetSelection()
    {
        for (final JRadioButton radioButton : radioButtons)
        {
            // Default buttons are selected but keep their enabled state; all others are deselected
            // and enabled.
            if (radioButton.getActionCommand().equals(RadioButtonPanel.strings[13]))
            {
                radioButton.setSelected(true);
            }
            else
            {
                radioButton.setSelected(false);
                radioButton.setEnabled(true);
            }
        }
    }
}
