/*
 * Starts the application on the Swing event thread and provides static helpers for license dialogs
 * and for license and feature checks. main sets up logging, localization and the theme, then logs
 * details from the shared AppContext2. It verifies the license interactively, may ask the user for
 * a yes/no confirmation, and exits the process with 0, or with 1 if anything throws.
 * runSurveyCheck and checkHostedLicense return true only when the license check and then the
 * feature check both pass. Every message, title and key comes from a table decoded when the class
 * loads.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.util.Supplier;

/**
 * Startup entry point and helpers for the license dialogs and license checks.
 */
@SuppressWarnings("WeakerAccess")
public class LaunchMain
{
	/**
	 * The table is indexed by fixed positions that the decoding loop below fills in order, so
	 * every index used here must match that order.
	 */
	private static final String[] strings;

	// the string table is stored encoded and decoded once when the class loads
	static
	{
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// This is the length of the first chunk only; each later length is the char after the
		// previous chunk, and a second packed string with its own key follows the first.
		char chunkLength = 12;
		int offset = -1;
		int key = 53;
		boolean lastBlock = false;
		while( true )
		{
			offset++;
			char[] chars = packed.substring( offset, offset + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch( index % 7 )
				{
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 48;
						break;
				}
				// The mask cycles by position modulo 7 and is XORed with the current key before it
				// is applied to the char.
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			offset += chunkLength;
			if( offset < packedLength )
			{
				chunkLength = packed.charAt( offset );
				continue;
			}
			if( lastBlock )
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 'C';
			offset = -1;
			key = 16;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Shows an error dialog containing a clickable link label.
	 */
	public static void showLinkDialog(Component parent)
	{
		JLabel label = new JLabel(Messages.get(strings[3]));
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The hand cursor marks the label as clickable, and clicks are handled by a
		// LinkClickListener.
		label.addMouseListener(new LinkClickListener());

		// The dialog shows the error icon, and its title is looked up through Messages from a
		// table key.
		JOptionPane.showMessageDialog(
				parent, label, Messages.get(strings[13]),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows the license activation dialog.
	 * If parent is null, a new JFrame is created and used as parent.
	 */
	public static void showSurveyWindow( Window parent, AppContext2 context )
	{
		// Without a context nothing is shown: the error is logged and the method returns.
		if( context == null )
		{
			Log2.log.error( strings[8] );
			return;
		}

		// A new JFrame becomes the owner when none is given, and it gets an icon only if
		// IconLoader returns one.
		if( parent == null )
			parent = new JFrame();
		BufferedImage icon = IconLoader.load( strings[17] );
		if( icon != null )
			parent.setIconImage( icon );

		// The parent is centred, shown and brought to the front before the dialog is built, so the
		// dialog opens over a visible owner.
		parent.setLocationRelativeTo( null );
		parent.setVisible( true );
		parent.toFront();

		Log2.log.info( strings[5] );

		LicenseActivationDialog dialog = new LicenseActivationDialog( parent, context );
		dialog.setVisible( true );
		// reload runs only after dialog.setVisible returns.
		context.reload();

		// The parent is hidden but not disposed, and this includes a parent supplied by the
		// caller.
		parent.setVisible( false );

	}

	/**
	 * Checks the license of the application and then the given feature.
	 */
	public static boolean runSurveyCheck( @NotNull AppContext2 context, @NotNull Feature feature )
	{
		// The log call comes before the null check, so it also runs for null arguments.
		Log2.log.info( strings[16], feature );
		// The @NotNull annotations do not stop nulls at runtime here; this explicit check returns
		// false instead.
		if( context == null || feature == null )
		{
			Log2.log.error( strings[18] );
			return false;
		}

		AppInfo appInfo = new AppInfo( context, ProductType.MYSURVEYAPPLICATION );
		context.init( appInfo );
		// Verification here runs non-interactively with verify(false), unlike main, which calls
		// verify(true).
		appInfo.setInteractive( false );
		boolean pass = appInfo.verify( false );
		// Each step runs only if the one before it passed: verify first, then isValid, then the
		// feature flag.
		if( pass )
			pass = appInfo.isValid();
		if( pass )
			pass = feature.isEnabled();

		return pass;
	}

	/**
	 * Checks the hosted license mode and then the given feature.
	 */
	public static boolean checkHostedLicense( @NotNull Feature feature, Credentials credentials )
	{
		Log2.log.info( strings[4], feature );

		if( feature == null )
		{
			Log2.log.error( strings[15] );
			return false;
		}

		// mode refers to the same HOSTED object on every call, so init and refresh change that
		// object's state, and the change lasts beyond this call.
		LicenseMode mode = LicenseMode.HOSTED;

		mode.init( null, credentials, false );
		mode.refresh();

		// feature.isEnabled is checked only when the hosted mode is valid.
		return mode.isValid() && feature.isEnabled();
	}

	//----------------------------------------------------------------------------

	public static void main( String [] args )
	{
		// All startup work, including the confirmation dialog, runs on the event dispatch thread.
		EventQueue.invokeLater( () ->
		{
			try
			{
				// Logging is set up first so that the later log calls have somewhere to write. The
				// path is plain string concatenation, so an unset property yields the text null
				// followed by the suffix.
				Log2.init( Paths.get( System.getProperty( strings[11] ) + strings[9] ) );
				Localizer.init();

				ThemeManager.loadTheme( ThemeManager.getThemeName() );

				AppContext2 context = AppContext2.getInstance();

				String mode = context.getMode();
				Log2.log.info( strings[14], mode );

				String guid = context.getGuid( null );
				Log2.log.info( strings[10], guid );

				String locale = context.getLocale();
				Log2.log.info( strings[12], locale );

				Log2.log.info( strings[7], System.getenv( strings[19] ) );
				Log2.log.info( strings[0], context.getLocale() );

				Path settingsPath = context.getSettingsPath( null, false );
				// The settings path is passed through a Supplier, leaving it to the logger to call
				// toString.
				Log2.log.info( strings[2], new Supplier<?>[]{ settingsPath::toString } );

				AppInfo appInfo = new AppInfo( context, ProductType.MYSURVEYAPPLICATION );
				context.init( appInfo );
				appInfo.verify( true );

				// The prompt appears only when confirmation is needed and not yet given. Only a
				// YES answer stores it; NO or closing the dialog leaves the app unconfirmed.
				if( appInfo.needsConfirmation() && !appInfo.isConfirmed() )
				{
					int answer = JOptionPane.showConfirmDialog( null,
							strings[6],
							strings[1],
							JOptionPane.YES_NO_OPTION );
					if( answer == JOptionPane.YES_OPTION )
					{
						appInfo.setConfirmed( true );
					}
				}

				// The process exits once the startup checks finish, whether or not confirmation
				// was given.
				System.exit( 0 );
			}
			catch( Exception ex )
			{
				// Any exception from the steps above is logged and ends the process with status 1.
				Log2.log.error( Log2.describe( ex ) );
				System.exit( 1 );
			}
		} );
	}
}
