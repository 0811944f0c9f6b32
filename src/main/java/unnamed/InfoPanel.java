/*
 * Builds and refreshes a two-column Swing information table for the currently selected item, plus
 * a five-column detail grid below it, inside a MigLayout content panel. rebuild is the single path
 * that repaints everything: it clears the panel, works out the status icons from the item's view,
 * pick, level and lock states, picks one of six row sets by the item's category, then appends
 * allowed detail rows and an optional partner summary. The panel rebuilds when it is constructed,
 * on refresh, after setItem and on selected change events. Every label text, property key and
 * layout constraint comes by index from the strings table filled in the static initializer.
 * Whether MainToolBar.getStringTable() returns null changes several rules in rebuild, applyStyles
 * and onChange.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class InfoPanel 
extends JPanel
implements ChangeListener2
{
   private static final String emptyText;
   /**
    * The six status icons are loaded at 16 pixels in the constructor; addIconRow tints a row by
    * comparing its icon against iconOk, iconWarning and iconError by identity.
    */
   private ImageIcon iconUnknown;
   private ImageIcon iconOk;
   private ImageIcon iconWarning;
   private ImageIcon iconError;
   private ImageIcon iconPartial;
   private ImageIcon iconNone;
   /**
    * Stays null and acts as the "no icon" marker: status codes other than 1 or 0 map to it, and
    * labels given it get no icon set.
    */
   private ImageIcon iconBlank=null;
   /**
    * Owns every row and header cell; rebuild empties it and gives it a fresh MigLayout before any
    * rows are added, so the add order of the show, layout and entry methods is the visual order.
    */
   private JPanel contentPanel=new JPanel();
   /**
    * The item the table describes; null means rebuild stops after resetting the panel, and
    * layoutTable, layoutSummary and addEntry return without adding data rows.
    */
   private Item item = null;
   /**
    * Only its style sheet is used, receiving the rules passed to applyStyles.
    */
   private HTMLEditorKit htmlKit=new HTMLEditorKit();
   /**
    * Source of the display mode read in rebuild; when null, rebuild returns before touching the
    * panel, so nothing is ever drawn.
    */
   private AppController controller=null;
   /**
    * The five status fields are all overwritten at the start of each rebuild that has an item,
    * before any show method reads them.
    */
   private ImageIcon ownerStatus=iconError;
   private ImageIcon viewStatus=iconError;
   private ImageIcon pickStatus=iconUnknown;
   private ImageIcon levelStatus=iconUnknown;
   private ImageIcon lockStatus=iconUnknown;
   /**
    * Chosen in rebuild from the controller mode and shown only as a row in showLinkInfo.
    */
   private String heading;
   /**
    * Holds the 172 entries produced by the static initializer; every text and constraint in this
    * class is looked up here by index.
    */
   private static final String[] strings;


   /**
      Creates the panel, registers it for change notifications and builds the table.

      @param title not used
      @param app not used
      @param controller handle to AppController reference
   */ 
   public InfoPanel(String title, MainFrame app, AppController controller) {

      // Stored before rebuild runs, because rebuild returns immediately when the controller is
      // null.
      this.controller=controller;  
   
      // The panel is registered both with the factory's current instance and with the controller,
      // so onChange can be called from either source.
      AppFactory.current().addListener(this);
      if (this.controller != null) {
        this.controller.addListener(this);
      }

      // initialize icon references
      try {
         // Icons are loaded in sequence inside one try; if a load throws, the icons after it stay
         // null and only the exception message is logged.
         String iconFolder=strings[77];
         iconPartial=IconLoader.loadIcon(iconFolder,strings[41],16);
         iconUnknown=IconLoader.loadIcon(iconFolder,strings[113],16);
         iconOk=IconLoader.loadIcon(iconFolder,strings[166],16);
         iconWarning=IconLoader.loadIcon(iconFolder,strings[115],16);
         iconError=IconLoader.loadIcon(iconFolder,strings[154],16);
         iconNone=IconLoader.loadIcon(iconFolder,strings[87],16);
      } catch(Exception e) {
         // The failure is logged and construction goes on, so the panel still appears even without
         // its icons.
         Log.logger.error(strings[92] + e.getMessage());
      }

      // form the interface
      setLayout(new MigLayout(strings[30]));
      // The content panel is the only child of this panel; rows are added to it, not to this
      // panel.
      add(contentPanel,strings[162]);
      item=null;
      // A component listener that receives this panel; it is added before the first rebuild.
      addComponentListener(
         new ResizeListener3(this)
      );

      try 
      {
         // This first build is wrapped so that any exception is logged as a stack trace and the
         // constructor still completes.
         rebuild();
      } 
      catch (Exception e)
      {
         Log.logger.error(Log.getStackTrace(e));
      }
   }


   /**
    * Rebuilds at once on the calling thread, unlike setItem, which defers the rebuild.
    */
   public void refresh() {
      rebuild();
   }


   public void setItem(Item item) {
      this.item=item;
      // The rebuild is queued on the Swing event thread; it reads the item field when it runs, so
      // if several calls queue up, each queued rebuild shows the item set most recently.
      SwingUtilities.invokeLater(this::rebuild);
   }


   /**
    * Row set for the first category: name, type, two optional property rows, then owner, view,
    * pick and level icon rows; any exception is logged rather than passed to rebuild.
    */
   private void showBasicInfo() 
   {
      try
      {
         addRow(
            strings[169],
            item.getName()
         );
         addRow(
            strings[156],
            item.getType()
         );
         // Each optional property row appears only when the property is non-null, and its value is
         // shown through toString.
         if (item.getProperty(strings[67])!=null) 
         {
            addRow(
               Messages.get(strings[106],new Object[0]),
               item.getProperty(strings[67]).toString()
            );
         }
         if (item.getProperty(strings[52])!=null) 
         {
            // Passing span 2 and true makes addRow append both a span piece and an extra
            // constraint to the value cell, as in the worked example at addRow.
            addRow(
               Messages.get(strings[64],new Object[0]),
               item.getProperty(strings[52]).toString(),
               2,
               true
            );
         }
         addIconRow(
            Messages.get(strings[144],new Object[0]),
            ownerStatus
         );
         addIconRow(
            Messages.get(strings[130],new Object[0]),
            viewStatus
         );
         addIconRow(
            Messages.get(strings[40],new Object[0]),
            pickStatus
         );
         // The last icon row gets span 2 plus the extra constraint so it closes the block the same
         // way the last text row does.
         addIconRow(
            Messages.get(strings[103],new Object[0]),
            levelStatus,
            2,
            true
         );
      }
      catch (Exception e)
      {
         Log.logger.error(Log.getStackTrace(e));
      }
   }


   /**
    * Same text rows as showBasicInfo but only owner and level icon rows; unlike showBasicInfo it
    * has no try, so an exception reaches rebuild's caller.
    */
   private void showCommonInfo() 
   {
   
      addRow(
         strings[169],
         item.getName()
      );
      addRow(
         strings[156],
         item.getType()
      );
      if (item.getProperty(strings[67])!=null) 
      {
         addRow(
            Messages.get(strings[106],new Object[0]),
            item.getProperty(strings[67]).toString()
         );
      }
      if (item.getProperty(strings[52])!=null) 
      {
         addRow(
            Messages.get(strings[64],new Object[0]),
            item.getProperty(strings[52]).toString(),
            2,
            true
         );
      }
      addIconRow(
         Messages.get(strings[144],new Object[0]),
         ownerStatus
      );
      // The three-argument overload keeps span 0 and only adds the extra constraint.
      addIconRow(
         Messages.get(strings[103],new Object[0]),
         levelStatus,
         true
      );
   }


   /**
    * Adds a lock icon row after the common rows, labelled from message key index 129.
    */
   private void showExtendedInfo() 
   {
   
      addRow(
         strings[169],
         item.getName()
      );
      addRow(
         strings[156],
         item.getType()
      );
      if (item.getProperty(strings[67])!=null) 
      {
         addRow(
            Messages.get(strings[106],new Object[0]),
            item.getProperty(strings[67]).toString()
         );
      }
      if (item.getProperty(strings[52])!=null) 
      {
         addRow(
            Messages.get(strings[64],new Object[0]),
            item.getProperty(strings[52]).toString(),
            2,
            true
         );
      }
      addIconRow(
         Messages.get(strings[144],new Object[0]),
         ownerStatus
      );
      addIconRow(
         Messages.get(strings[103],new Object[0]),
         levelStatus,
         true
      );
      // lockStatus is iconOk only when the lock flag state is 1 and the style table is null;
      // otherwise rebuild sets it to iconError.
      addIconRow(
         Messages.get(strings[129],new Object[0]),
         lockStatus,
         true
      );
   }


   /**
    * Matches showExtendedInfo except that the lock row's label comes from message key index 39.
    */
   private void showDetailedInfo() 
   {
   
      addRow(
         strings[169],
         item.getName()
      );
      addRow(
         strings[156],
         item.getType()
      );
      if (item.getProperty(strings[67])!=null) 
      {
         addRow(
            Messages.get(strings[106],new Object[0]),
            item.getProperty(strings[67]).toString()
         );
      }
      if (item.getProperty(strings[52])!=null) 
      {
         addRow(
            Messages.get(strings[64],new Object[0]),
            item.getProperty(strings[52]).toString(),
            2,
            true
         );
      }
      addIconRow(
         Messages.get(strings[144],new Object[0]),
         ownerStatus
      );
      addIconRow(
         Messages.get(strings[103],new Object[0]),
         levelStatus,
         true
      );
      addIconRow(
         Messages.get(strings[39],new Object[0]),
         lockStatus,
         true
      );
   }


   /**
    * Row set for the link categories; it adds up to three optional rows and a heading row before
    * the icon rows.
    */
   private void showLinkInfo() 
   {

      addRow(
         strings[169],
         item.getName()
      );
      addRow(
         strings[156],
         item.getType()
      );
      // Each optional row is added only when its tested property is non-null; the displayed value
      // is then read by a separate key and cast to String, and addRow turns a null value into an
      // empty cell.
      if (item.getProperty(strings[133])!=null) 
      {
         addRow(
            Messages.get(strings[4],new Object[0]),
            (String)item.getProperty(strings[94])
         );
      }
      if (item.getProperty(strings[48])!=null) 
      {
         addRow(
            Messages.get(strings[16],new Object[0]),
            (String)item.getProperty(strings[165])
         );
      }
      if (item.getProperty(strings[109])!=null) 
      {
         addRow(
            Messages.get(strings[135],new Object[0]),
            (String)item.getProperty(strings[19]),
            true
         );
      }
      // heading was set in rebuild just before this method runs, so it always reflects the current
      // controller mode.
      addRow(
         Messages.get(strings[122],new Object[0]),
         heading
      );
      addIconRow(
         Messages.get(strings[144],new Object[0]),
         ownerStatus
      );
      // The view icon row spans 2 without the extra constraint, through the overload that takes
      // only a span.
      addIconRow(
         Messages.get(strings[2],new Object[0]),
         viewStatus,
         2
      );
      addIconRow(
         Messages.get(strings[103],new Object[0]),
         levelStatus,
         2,
         true
      );
   }


   /**
    * Row set for the last named category, using different label and message indices from the other
    * sets; exceptions are logged here instead of reaching rebuild.
    */
   private void showSummaryInfo() 
   {
   
      // The conditional rows test one property key but read the value by another and call toString
      // on it; if that read gives null, the exception is caught below and the rows that would
      // follow it are skipped.
      try
      {
         addRow(
            strings[79],
            item.getName()
         );
         addRow(
            strings[153],
            item.getType()
         );
         if (item.getProperty(strings[123])!=null) 
         {
            addRow(
               Messages.get(strings[105],new Object[0]),
               item.getProperty(strings[67]).toString()
            );
         }
         if (item.getProperty(strings[33])!=null) 
         {
            addRow(
               Messages.get(strings[70],new Object[0]),
               item.getProperty(strings[52]).toString(),
               2,
               true
            );
         }
         addIconRow(
            Messages.get(strings[0],new Object[0]),
            ownerStatus
         );
         addIconRow(
            Messages.get(strings[99],new Object[0]),
            levelStatus,
            2,
            true
         );
      }
      catch (Exception e)
      {
         Log.logger.error(Log.getStackTrace(e));
      }
   }


   /**
    * Adds one label/value pair as two cells sharing the grey background; the label gets top, left
    * and bottom borders and the value gets top, right and bottom borders, so the pair reads as one
    * boxed row.
    */
   private void addRow(String label, String value, int tableSpan, boolean styleBold) 
   {
      try
      {
         JLabel row_entry_label = new JLabel("");
         JLabel row_entry_display = new JLabel("");
         // A null value becomes an empty string, so the cell still shows the leading space added
         // below.
         if (value==null) value="";
         row_entry_label.setText(label);
         row_entry_label.setOpaque(true);
         row_entry_label.setBackground(new Color(0xf0,0xf0,0xf0));
         row_entry_label.setBorder(BorderFactory.createMatteBorder(1,1,1,0,Color.gray));
         row_entry_label.setHorizontalAlignment(SwingConstants.RIGHT);
         // The label is always bold; styleBold does not change any font and only adds a layout
         // constraint to the value cell.
         boldLabel(row_entry_label);
         contentPanel.add(row_entry_label,strings[53]);
         // A space is prefixed so the value does not touch the border shared with the label.
         row_entry_display.setText(" "+value);
         row_entry_display.setBorder(BorderFactory.createMatteBorder(1,0,1,1,Color.gray));
         row_entry_display.setOpaque(true);
         row_entry_display.setBackground(new Color(0xf0,0xf0,0xf0));
         String layoutConstraints="";
         // Constraint pieces are appended in a fixed order; for example tableSpan 2 with styleBold
         // true gives strings[152]+strings[117]+strings[155]+"2", and 0 with false gives
         // strings[152] alone.
         if (styleBold) layoutConstraints+=strings[117];
         // A span of 0 or less adds no span piece.
         if (tableSpan>0) layoutConstraints+=strings[155]+tableSpan;
         // Exceptions while building the row are logged, so one failing row does not stop the rows
         // after it.
         contentPanel.add(row_entry_display,strings[152]+layoutConstraints);
      }
      catch (Exception e)
      {
         Log.logger.error(Log.getStackTrace(e));
      }

   }


   /**
    * Plain row with no span and no extra constraint; the extra try adds nothing, since the
    * four-argument form already catches.
    */
   private void addRow(String label, String value) 
   {
      try 
      {
         addRow(label,value,0,false);
      }
      catch (Exception e)
      {
         Log.logger.error(Log.getStackTrace(e));
      }
   }


   /**
    * Bold-constraint row without a span, used for the partner row in rebuild.
    */
   private void addRow(String label, String value, boolean styleBold) {
      addRow(label,value,0,styleBold);
   }


   /**
    * Icon counterpart of addRow: the label and icon cells share a background tinted by status, and
    * the value cell shows only the icon.
    */
   private void addIconRow(String label, ImageIcon image, int tableSpan, boolean styleBold) {
   
      JLabel row_icon_label=new JLabel();
      JLabel row_icon_display=new JLabel();
      row_icon_label.setText(label);
      row_icon_label.setBorder(BorderFactory.createMatteBorder(1,1,1,0,Color.gray));
      row_icon_label.setHorizontalAlignment(SwingConstants.RIGHT);
      row_icon_label.setOpaque(true);
      // Grey is the default; only the three status icons below replace it.
      Color cellColor=new Color(0xf0,0xf0,0xf0);
      boldLabel(row_icon_label);
      contentPanel.add(row_icon_label,strings[100]);
      row_icon_display.setIcon(image);
      row_icon_display.setOpaque(true);
      // The checks use reference identity and run in order, so when fields are equal the last
      // matching check wins: error is light red, ok is light green, warning is pale yellow.
      if (image==iconError) cellColor=new Color(0xff,0xdc,0xdc);
      if (image==iconOk) cellColor=new Color(0xe6,0xff,0xe6);
      if (image==iconWarning) cellColor=new Color(0xff,0xff,0xe6);
      // Both cells get the same tint so the whole row reads as one status.
      row_icon_label.setBackground(cellColor);
      row_icon_display.setBackground(cellColor);
      row_icon_display.setBorder(BorderFactory.createMatteBorder(1,0,1,1,Color.gray));
      String layoutConstraints="";
      // Here the span piece comes before the extra constraint, the reverse of addRow, and both use
      // different string indices.
      if (tableSpan>0) layoutConstraints+=strings[46]+tableSpan;
      if (styleBold) layoutConstraints+=strings[131];
      // A null image, such as iconBlank for an unassigned owner, shows an empty cell.
      contentPanel.add(row_icon_display,strings[10]+layoutConstraints);
   }


   /**
    * Shorthand overloads that fill in span 0 or no extra constraint.
    */
   private void addIconRow(String label, ImageIcon image) {
      addIconRow(label,image,0,false);
   }


   private void addIconRow(String label, ImageIcon image, boolean styleBold) {
      addIconRow(label,image,0,styleBold);
   }


   private void addIconRow(String label, ImageIcon image, int tableSpan) {
      addIconRow(label,image,tableSpan,false);
   }


   /**
    * Adds each given rule to the HTML kit's style sheet in array order.
    */
   public void applyStyles(String[] userStyleSheet) {
      String[] ApplicationStyles=MainToolBar.getStringTable();
      StyleSheet styleSheet=htmlKit.getStyleSheet();
      int index=0;
      // with the style table set, the first rule is added before the bounds check
      if (ApplicationStyles!=null) styleSheet.addRule(userStyleSheet[index++]);
      // When the style table is null, all rules are added here, and an empty array adds none.
      while (index<userStyleSheet.length) {
         styleSheet.addRule(userStyleSheet[index++]);
      }
   }


   /**
    * Adds the five column headings, then one five-cell row per allowed detail kind, in the fixed
    * order below; the returned panel is the contentPanel field.
    */
   private JPanel layoutTable(int level, int vobOffset) {

      JLabel level_panel_header=new JLabel();
      JLabel label_header=new JLabel();
      JLabel quantity_header=new JLabel();
      JLabel units_header=new JLabel();
      JLabel status_header=new JLabel();
      // The first header's default font is the base that styleHeader derives each heading font
      // from.
      Font labelFont=level_panel_header.getFont();
      styleHeader(level_panel_header,labelFont,strings[150]);
      styleHeader(label_header,labelFont,strings[119]);
      styleHeader(quantity_header,labelFont,strings[161]);
      styleHeader(units_header,labelFont,strings[136]);
      styleHeader(status_header,labelFont,strings[91]);

      // add column headings to the table
      contentPanel.add(level_panel_header,strings[34]);
      contentPanel.add(label_header,strings[34]);
      contentPanel.add(quantity_header,strings[34]);
      contentPanel.add(units_header,strings[34]);
      // The last heading uses a different constraint from the four before it, the same one
      // buildDetailRows uses for a row's last cell, so it ends the header line.
      contentPanel.add(status_header,strings[143]);

      // verify the item is a valid node & return if null
      if (item==null) return contentPanel; 

      // populate the data table rows
      String nodeClass=item.getCategory();
      // Each kind is added only when Settings.isNodeAllowed accepts it for this item; the
      // reassignment keeps the field, because buildDetailRows returns the panel it was given.
      if (Settings.isNodeAllowed(strings[51],item)) contentPanel=buildDetailRows(strings[51],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[68],item)) contentPanel=buildDetailRows(strings[68],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[25],item)) contentPanel=buildDetailRows(strings[25],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[42],item)) contentPanel=buildDetailRows(strings[42],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[57],item)) contentPanel=buildDetailRows(strings[57],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[158],item)) contentPanel=buildDetailRows(strings[158],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[12],item)) contentPanel=buildDetailRows(strings[12],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[56],item)) contentPanel=buildDetailRows(strings[56],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[142],item)) contentPanel=buildDetailRows(strings[142],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[171],item)) contentPanel=buildDetailRows(strings[171],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[37],item)) contentPanel=buildDetailRows(strings[37],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[32],item)) contentPanel=buildDetailRows(strings[32],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[98],item)) contentPanel=buildDetailRows(strings[98],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[13],item)) contentPanel=buildDetailRows(strings[13],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[9],item)) contentPanel=buildDetailRows(strings[9],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[95],item)) contentPanel=buildDetailRows(strings[95],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[167],item)) contentPanel=buildDetailRows(strings[167],level,vobOffset,contentPanel);
      // For the two categories matched without regard to case, two more kinds are added with no
      // isNodeAllowed check.
      if (nodeClass.equalsIgnoreCase(strings[118])||nodeClass.equalsIgnoreCase(strings[76])) 
      {
        contentPanel=buildDetailRows(strings[28],level,vobOffset,contentPanel);
        contentPanel=buildDetailRows(strings[104],level,vobOffset,contentPanel);
      }   
      if (Settings.isNodeAllowed(strings[72],item)) contentPanel=buildDetailRows(strings[72],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[23],item)) contentPanel=buildDetailRows(strings[23],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[90],item)) contentPanel=buildDetailRows(strings[90],level,vobOffset,contentPanel);
      if (Settings.isNodeAllowed(strings[80],item)) contentPanel=buildDetailRows(strings[80],level,vobOffset,contentPanel);
      // vobOffset is passed unchanged to every detail row; rebuild passes -1.
      return contentPanel;
   }


   // assign common attributes to table header elements
   private void styleHeader(JLabel label, Font labelFont, String headingKey) {
      label.setText(Messages.get(headingKey,new Object[0])); 
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setBorder(BorderFactory.createLineBorder(Color.gray));
      label.setOpaque(true);
      label.setBackground(Color.white);
      // XOR toggles the bold bit rather than setting it: a plain base font (style 0) becomes bold
      // (1), but an already bold base becomes plain, and italic (2) becomes bold italic (3).
      label.setFont(labelFont.deriveFont(labelFont.getStyle()^Font.BOLD));
   }


   /**
    * Adds the summary headings and up to six entry rows; the headings go to the field panel, while
    * entries go to the panel argument, which rebuild passes as that same field.
    */
   private JPanel layoutSummary(JPanel contentPanel) {

      JLabel major_panel_header=new JLabel();
      JLabel element_panel_header=new JLabel();
      JLabel description_panel_header=new JLabel();
      JLabel comment_panel_header=new JLabel();
      JLabel status_panel_header=new JLabel();
      Font labelFont=major_panel_header.getFont();
      styleHeader(major_panel_header,labelFont,strings[168]);
      styleHeader(element_panel_header,labelFont,strings[22]);
      styleHeader(description_panel_header,labelFont,strings[47]);
      styleHeader(comment_panel_header,labelFont,strings[149]);
      styleHeader(status_panel_header,labelFont,strings[15]);
      // the headings always go to the main table
      this.contentPanel.add(major_panel_header,strings[34]);
      this.contentPanel.add(element_panel_header,strings[11]);
      this.contentPanel.add(comment_panel_header,strings[34]);
      this.contentPanel.add(status_panel_header,strings[143]);
      // With no item only the headings are shown.
      if (item==null) return contentPanel;

      String currentClass=item.getType();
      // Entries are added in this fixed order, each only when isNodeAllowed accepts it; addEntry
      // adds nothing for a kind it does not match.
      if (Settings.isNodeAllowed(strings[43],item)) addEntry(contentPanel, strings[43]);
      if (Settings.isNodeAllowed(strings[44],item)) addEntry(contentPanel, strings[44]);
      if (Settings.isNodeAllowed(strings[73],item)) addEntry(contentPanel, strings[73]);
      if (Settings.isNodeAllowed(strings[132],item)) addEntry(contentPanel, strings[132]);
      if (Settings.isNodeAllowed(strings[96],item)) addEntry(contentPanel, strings[96]);
      if (Settings.isNodeAllowed(strings[59],item)) addEntry(contentPanel, strings[59]);

      return contentPanel;
      
   }

   /**
    * Adds one four-cell summary row for a known kind: bold label, unit caption, item text and
    * status icon.
    */
   private JPanel addEntry(JPanel contentPanel, String itemType) {
      if (item==null) return contentPanel;
      // Fixed level 1 and serial -1 form the suffix used to look up this entry's state.
      int detailLevel=1;
      int detailSerno=-1;
      String titleText = Messages.get(strings[146],new Object[0]);
      String detailLabel;
      String detailUom;
      boolean detailSeries;
      // Each known kind picks its label index, which Settings unit label to show and whether the
      // text key uses the series form.
      if (itemType.equals(strings[116]))
      {
         detailLabel=strings[17];
         detailUom=Settings.getUnitLabel();
         detailSeries=true;
      }
      else if (itemType.equals(strings[49]))
      {
         detailLabel=strings[86];
         detailUom=Settings.getAltUnitLabel();
         detailSeries=true;
      }
      else if (itemType.equals(strings[3]))
      {
         detailLabel=strings[65];
         detailUom=Settings.getBaseUnitLabel();
         detailSeries=false;
      }
      else if (itemType.equals(strings[157]))
      {
         detailLabel=strings[54];
         detailUom=Settings.getUnitLabel();
         detailSeries=true;
      }
      else if (itemType.equals(strings[107]))
      {
         detailLabel=strings[26];
         detailUom=Settings.getExtraUnitLabel();
         detailSeries=true;
      }
      else if (itemType.equals(strings[20]))
      {
         detailLabel=strings[61];
         detailUom=Settings.getUnitLabel();
         detailSeries=true;
      }
      else
      {
         // Unknown kinds add nothing and return the panel unchanged.
         return contentPanel;
      }
      // The empty-string test comes first because "".equals is null-safe; a null or empty unit
      // gives an empty cell, otherwise the caption from message index 146 is followed by the unit.
      String detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
      // Level and offset are passed as -1 here, so the text key does not depend on the level used
      // for the state lookup.
      String detailText=item.getText(SeriesLabel.buildKey(itemType,-1,-1,false,false,false,false,detailSeries));
      int statusCode=item.getState(SeriesLabel.buildSuffix(itemType,detailLevel,detailSerno));
      // State 1 maps to iconOk, 0 to iconError, and any other value to iconBlank, which leaves the
      // status cell empty.
      ImageIcon detailStatus=(statusCode==1)?iconOk:(statusCode==0?iconError:iconBlank);
      JLabel row_label=createLabel(detailLabel,true);
      contentPanel.add(row_label,strings[50]);
      row_label=createLabel(detailValue,false);
      contentPanel.add(row_label,strings[164]);
      row_label=createLabel(detailText,false);
      contentPanel.add(row_label,strings[34]);
      row_label=createLabel("",false);
      // Blank status leaves the label without an icon instead of calling setIcon with null.
      if (detailStatus!=iconBlank) row_label.setIcon(detailStatus);
      contentPanel.add(row_label,strings[170]);
      return contentPanel;
   }


   /**
    * Adds one five-cell row for a detail kind at the given level and offset; the item must be
    * non-null, which layoutTable checks before calling.
    */
   public JPanel buildDetailRows(String itemType, int level, int vobOffset, JPanel contentPanel) 
   {
      String detailValue=null;
      String detailText=null;
      String detailAxes=null;
      // If no branch matches, all texts stay null and the state stays -1, so the row is still
      // added with empty cells and no icon.
      int statusCode=-1;
      String detailLabel=null;
      String titleText = Messages.get(strings[35],new Object[0]);
      // The first two branches show the series value and Settings' series unit joined by a
      // separator, plus series text and the text of a related axes key.
      if (itemType.equals(strings[137]))
      {
         detailLabel=strings[121];
         String seriesValue=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,true,false,false,false,true));
         String seriesUnit=Settings.getSeriesUnitLabel();
         detailValue=seriesValue+strings[36]+seriesUnit;
         detailText=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         detailAxes=item.getText(SeriesLabel.buildKey(strings[108],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[111]))
      {
         detailLabel=strings[60];
         String seriesValue=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,true,false,false,false,true));
         String seriesUnit=Settings.getSeriesUnitLabel();
         detailValue=seriesValue+strings[36]+seriesUnit;
         detailText=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         detailAxes=item.getText(SeriesLabel.buildKey(strings[63],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[138]))
      {
         // Unit-style branches fill the value from a formatted Settings label using the same
         // empty-or-null rule as addEntry, and leave the text column as a single space.
         detailLabel=Messages.get(strings[141],new Object[0]);
         String detailUom=Settings.getScaleLabel();
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,false));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[148]))
      {
         detailLabel=Messages.get(strings[125],new Object[0]);
         String detailUom=Settings.formatReference(item.getReference());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,false));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[159]))
      {
         detailLabel=strings[37];
         String detailUom=Settings.formatDimensions(item.getDimensionSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[101]))
      {
         detailLabel=strings[56];
         String detailUom=Settings.formatUnit(strings[42],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[112]))
      {
         detailLabel=strings[142];
         String detailUom=Settings.formatUnit(strings[57],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[71]))
      {
         detailLabel=strings[9];
         String detailUom=Settings.formatDimensions(item.getDimensionSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[88]))
      {
         detailLabel=strings[32];
         String detailUom=Settings.formatUnit(strings[42],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[58]))
      {
         detailLabel=strings[98];
         String detailUom=Settings.formatUnit(strings[57],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[82]))
      {
         detailLabel=Messages.get(strings[75],new Object[0]);
         String detailUom=Settings.formatUnit(strings[158],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[66]))
      {
         detailLabel=strings[13];
         String detailUom=Settings.formatUnit(strings[158],item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[163]))
      {
         detailLabel=strings[18];
         String detailUom=Settings.formatSetting(item.getSetting());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[69]))
      {
         detailLabel=Messages.get(strings[160],new Object[0]);
         String detailUom=Settings.formatItem(item);
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[124]))
      {
         detailLabel=Messages.get(strings[78],new Object[0]);
         String detailUom=Settings.formatItem(item);
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[62]))
      {
         detailLabel=Messages.get(strings[45],new Object[0]);
         String detailUom=Settings.formatItem(item);
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[114]))
      {
         // These branches leave the label empty and read the axes text under a different kind's
         // key while taking the state under their own kind.
         detailLabel="";
         String detailUom=Settings.formatDimensions(item.getDimensionSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(strings[6],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[140]))
      {
         detailLabel="";
         String detailUom=Settings.formatUnit(itemType,item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(strings[31],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[1]))
      {
         detailLabel="";
         String detailUom=Settings.formatUnit(itemType,item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(strings[85],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[93]))
      {
         detailLabel="";
         String seriesValue=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,true,false,false,false,true));
         // Here the unit comes from the item for this kind rather than from Settings.
         String seriesUnit=item.getUnit(itemType);
         detailValue=seriesValue+strings[55]+seriesUnit;
         detailText=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         detailAxes=item.getText(SeriesLabel.buildKey(strings[139],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[5]))
      {
         detailLabel="";
         String seriesValue=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,true,false,false,false,true));
         String seriesUnit=item.getUnit(itemType);
         detailValue=seriesValue+strings[36]+seriesUnit;
         detailText=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         detailAxes=item.getText(SeriesLabel.buildKey(strings[27],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[120]))
      {
         detailLabel="";
         String seriesValue=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,true,false,false,false,true));
         String seriesUnit=item.getUnit(itemType);
         detailValue=seriesValue+strings[36]+seriesUnit;
         detailText=item.getText(SeriesLabel.buildKey(itemType,level,vobOffset,false,false,false,false,true));
         detailAxes=item.getText(SeriesLabel.buildKey(strings[81],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      else if (itemType.equals(strings[151]))
      {
         detailLabel=Messages.get(strings[102],new Object[0]);
         String detailUom=Settings.formatUnit(itemType,item.getUnitSettings());
         detailValue=(!"".equals(detailUom)&&detailUom!=null?titleText+detailUom:"");
         detailText=" ";
         detailAxes=item.getText(SeriesLabel.buildKey(strings[145],level,vobOffset,false,false,false,false,true));
         statusCode=item.getState(SeriesLabel.buildSuffix(itemType,level,vobOffset));
      }
      // Same mapping as addEntry: 1 gives ok, 0 gives error, and anything else, including -1,
      // gives no icon.
      ImageIcon detailStatus=(statusCode==1)?iconOk:(statusCode==0?iconError:iconBlank);
      JLabel row_label=createLabel(detailLabel,true);
      // The first four cells share one constraint and the last uses another, matching the header
      // row, so each call fills exactly one grid line.
      contentPanel.add(row_label,strings[34]);
      row_label=createLabel(detailValue,false);
      contentPanel.add(row_label,strings[34]);
      row_label=createLabel(detailText,false);
      contentPanel.add(row_label,strings[34]);
      row_label=createLabel(detailAxes,false);
      contentPanel.add(row_label,strings[34]); 
      row_label=createLabel("",false);
      if (detailStatus!=iconBlank) row_label.setIcon(detailStatus);
      contentPanel.add(row_label,strings[143]);
      // The panel returned is the argument, so callers that reassign it keep the same object.
      return contentPanel;
   }


   /**
    * Builds a white, centred, light-grey-bordered grid cell; only the bold flag varies.
    */
   private JLabel createLabel(String label, boolean styleBold) 
   {
      JLabel retObject = new JLabel();
      retObject.setText(label);
      retObject.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      retObject.setHorizontalAlignment(SwingConstants.CENTER);
      if (styleBold) boldLabel(retObject);
      retObject.setOpaque(true);
      retObject.setBackground(Color.white);
      return retObject;
   }


   private void boldLabel(JLabel label) {

      Font labelFont=label.getFont(); 
      // OR keeps any existing style and adds bold, so a label that is already bold stays bold,
      // unlike the XOR in styleHeader.
      label.setFont(labelFont.deriveFont(labelFont.getStyle() | Font.BOLD));
   }


   /**
    * Rebuilds the whole table from the current item and controller mode; it runs on whichever
    * thread calls it.
    */
   final void rebuild() 
   {
      // Read once per rebuild; whether it is null decides the pick and lock rules and whether the
      // views below fall through.
      String[] ApplicationStyles=MainToolBar.getStringTable();
      // Without a controller the old rows are left in place, because the clear happens after this
      // check.
      if (controller==null) 
      {
         return;
      }

      // remove row entries
      contentPanel.removeAll();
      contentPanel.revalidate();
      contentPanel.repaint();

      // rebuild the table of data fields
      contentPanel.setLayout(new MigLayout(strings[127],strings[110],strings[83]));
      // The mode serves as the level for the assignment, level-state and detail-row lookups, and
      // mode 2 picks the other heading.
      int level=controller.getMode();
      heading=(level==2)?strings[74]:strings[128];

      // verify node selection
      if (item==null) return;

      String currentClass=item.getCategory();

      // assign common data to info table; states left undetermined below keep these defaults
      viewStatus=iconError;
      pickStatus=levelStatus=lockStatus=iconUnknown;
      // An unassigned owner gets iconBlank, so its row shows no icon and keeps the grey
      // background.
      ownerStatus=((item.isAssigned(level))?iconOk:iconBlank);

      int viewState=item.getViewState();
      // View state 1 sets the partial icon and checks pick state; 0 sets the none icon; any other
      // value keeps the error default with pick left unknown.
      if (viewState==1) 
      {
         viewStatus=iconPartial;
         if (item.getPickState()==1) 
         {
            pickStatus=iconWarning;
            if (ApplicationStyles!=null&&item.getPickState()==0) pickStatus=iconError;
         }
         else if (item.getPickState()==0) 
         {
            pickStatus=iconError;
         }
      }
      else if (viewState==0) 
      {
         viewStatus=iconNone;
      }

      // Level states other than 1 or 0 leave the unknown icon.
      int levelState=item.getLevelState(level);
      if (levelState==1) levelStatus=iconOk;
      else if (levelState==0) levelStatus=iconError;

      // Any lock state other than 1 gives the error icon, and so does 1 when the style table is
      // set.
      int lockState=item.getFlagState(strings[134]);
      if (lockState==1&&ApplicationStyles==null) lockStatus=iconOk;
      else lockStatus=iconError;

      // Category strings are compared exactly and in order; the two category strings in one test
      // share view 2, and a category matching none gives view 6, which only adds the default row.
      int view;
      if (currentClass.equals(strings[7])) view=0;
      else if (currentClass.equals(strings[97])) view=1;
      else if (currentClass.equals(strings[29])||currentClass.equals(strings[147])) view=2;
      else if (currentClass.equals(strings[38])) view=3;
      else if (currentClass.equals(strings[89])) view=4;
      else if (currentClass.equals(strings[24])) view=5;
      else view=6;

      // with the style table set, each view falls through to the next one
      switch (view) 
      {
         case 0:
            showBasicInfo();
            if (ApplicationStyles==null) break;
         case 1:
            showCommonInfo();
            if (ApplicationStyles==null) break;
         case 2:
            showLinkInfo();
            if (ApplicationStyles==null) break;
         case 3:
            showExtendedInfo();
            if (ApplicationStyles==null) break;
         case 4:
            showDetailedInfo();
            if (ApplicationStyles==null) break;
         case 5:
            showSummaryInfo();
            if (ApplicationStyles==null) break;
         default:
            addRow("",Messages.get(strings[84],new Object[0]));
      }
      // Detail rows always follow the row set; offset -1 is passed for the top-level table.
      layoutTable(level,-1);

      // assign standard information to table
      Item referentItem=Settings.findPartner(item);
      // The partner row and summary section appear only when Settings finds a QuadSurface partner
      // whose type matches the tested string.
      if (referentItem!=null&&referentItem instanceof QuadSurface) 
      {
         if (strings[21].equals(referentItem.getType())) 
         {
            String quadLabel=Messages.get(strings[8],new Object[0]);
            // Joins this item's label and the partner's label with a separator string.
            String quadValue=item.getLabel()+strings[126]+referentItem.getLabel();
            addRow(quadLabel,quadValue,true);
            // The summary headings and entries are appended after the detail grid in the same
            // panel.
            layoutSummary(contentPanel);
         }
      }
   }


   // define interface for ChangeListener2
   @Override
   public void onChange(ChangeEvent2 changeEvent) 
   {
      // Read per event because it decides whether a structural change rebuilds twice.
      String[] ApplicationStyles=MainToolBar.getStringTable();
      switch (changeEvent.getType()) 
      {
         // These six event types break out of the switch and reach the single rebuild after it.
         case SRC_LOCATOR_NAME_MODIFIED:
         case NAME_MODIFIED:
         case ITEM_GROUP_MODIFIED:
         case COMMENTS_MODIFIED:
         case HYPERLINK_MODIFIED:
         case CREATE_MODE_TERMINATED:
            break;
         // Silent structural or matrix events are ignored; loud ones rebuild at once and then
         // either return, or, when the style table is set, break and rebuild a second time below.
         case STRUCTURE_MODIFIED:
         case MATRIX_MODIFIED:
            if (!changeEvent.isSilent()) 
            {
               rebuild();
               if (ApplicationStyles!=null) break;
            }
            return;
         default:
            // Every other event type leaves the table untouched.
            return;
      }
      rebuild();
   }

   /**
    * Fills the strings table before any instance exists: the data is read in fragments, each
    * character is unmasked with the part key combined with a seven-step cycle key, and each
    * fragment becomes one interned entry.
    */
   static 
   {
      String[] decoded=new String[172];
      int count=0;
      String data="";
      int dataLength="".length();
      // The first fragment length is the value of the '!' character; each later length is read
      // from the data character that follows the previous fragment.
      int fragmentLength='!';
      int offset=-1;
      // The part key used for the first part; the second part switches to a different key.
      int xorKey=67;
      boolean lastPart=false;

      while (true)
      {
         offset++;
         // Offset starts at -1 and is incremented first, so each fragment begins one past the
         // length character.
         char[] fragment=data.substring(offset,offset+fragmentLength).toCharArray();
         int position=0;
         // each character is masked with the part key and a seven-step cycle
         do
         {
            int cycleKey;
            // The cycle key depends only on the position within the fragment, so it restarts at
            // zero for each fragment.
            switch (position%7)
            {
               case 0:
                  cycleKey=74;
                  break;
               case 1:
                  cycleKey=94;
                  break;
               case 2:
                  cycleKey=76;
                  break;
               case 3:
                  cycleKey=79;
                  break;
               case 4:
                  cycleKey=95;
                  break;
               case 5:
                  cycleKey=110;
                  break;
               default:
                  cycleKey=118;
                  break;
            }
            // The mask is the part key XOR the cycle key, applied to each character in place.
            fragment[position]=(char)(fragment[position]^(xorKey^cycleKey));
            position++;
         }
         while (position<fragment.length);
         // Entries are stored in read order, so an entry's index in the table is its position in
         // the combined data.
         decoded[count++]=new String(fragment).intern();

         // While data remains, the character at the new offset gives the next fragment's length.
         if ((offset+=fragmentLength)<dataLength)
         {
            fragmentLength=data.charAt(offset);
            continue;
         }
         // After the second part runs out the loop ends; after the first it switches to the second
         // part's data, starting length and key.
         if (lastPart) break;
         data="";
         dataLength="".length();
         fragmentLength='\u0012';
         offset=-1;
         xorKey=41;
         lastPart=true;
      }

      // The table is assigned once here and indexed directly everywhere else.
      strings=decoded;
      emptyText=strings[14];
   }
}
