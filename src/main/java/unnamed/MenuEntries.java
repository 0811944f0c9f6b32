package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MenuEntries
{
	public static List<MenuEntry> soActions(@NotNull ActionTarget target, @NotNull AppContext context)
	{
		MainWindow3 mainWindow = context.bD();
		if (mainWindow == null)
		{
			return null;
		}

		List<MenuEntry> list = new ArrayList<>();
		list.add(MenuItemFactory.a(strings[21], strings[35], true, false, () -> mainWindow.i().a(mainWindow)));
		list.add(MenuItemFactory.a(strings[36], strings[13], true, false, () -> mainWindow.i().b(mainWindow)));
		list.add(MenuItemFactory.a(strings[31], strings[13], true, false, () -> mainWindow.i().c(mainWindow)));

		return list;
	}

	public static List<MenuEntry> frameActions(@NotNull ActionTarget target, @NotNull AppContext context)
	{
		List<MenuEntry> list = new ArrayList<>();
		NamedEntry element = (NamedEntry) target.aE();
		if (element == null)
		{
			return list;
		}
		MainWindow3 mainWindow = context.bD();
		Session2 session = mainWindow != null ? mainWindow.c() : null;

		list.add(MenuItemFactory.a(strings[15], "", true, false, () -> ViewActions.a(session, element)));
		list.add(MenuItemFactory.a(strings[3], "", true, false, () -> ViewActions.a(mainWindow, element)));
		if (Feature.MY4D_EXTENDED.d())
		{
			list.add(MenuItemFactory.a(strings[22], "", true, false, () -> ViewActions.b(session, element)));
			list.add(MenuItemFactory.a(strings[20], "", true, false, () -> ViewActions.b(mainWindow, element)));
		}
		list.add(MenuItemFactory.a(strings[40], "", true, false, () -> ViewActions.c(mainWindow, element)));

		return list;
	}

	public static List<MenuEntry> selectionActions(@NotNull ActionTarget target, @NotNull AppContext context)
	{
		MainWindow3 mainWindow = context.bD();
		if (mainWindow == null)
		{
			return null;
		}
		Session2 session = mainWindow.c();
		Account selection = (Account) target.aE();
		if (selection == null)
		{
			return null;
		}
		if (Feature.MY4D_EXTENDED.d() && target.aD() instanceof EditActions)
		{
			return editActions(mainWindow, selection);
		}

		List<MenuEntry> list = new ArrayList<>();
		list.add(MenuItemFactory.a(strings[28], "", true, false, () -> mainWindow.h().a(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[25], "", true, false, () -> CommandActions.a(mainWindow, (AccountItem) selection)));
		list.add(MenuItemFactory.a(strings[2], "", true, false, () -> CommandActions.a(mainWindow, selection)));
		if (session != null)
		{
			list.add(MenuItemFactory.a(strings[18], "", true, false, () -> ViewActions.a(session, selection.f())));
		}
		list.add(MenuItemFactory.a(strings[3], "", true, false, () -> CommandActions.b(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[40], "", true, false, () -> CommandActions.c(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[26], "", true, false, () -> CommandActions.e(mainWindow, selection)));

		if (Feature.MY4D_EXTENDED.d())
		{
			Element2 element = selection.a();
			if (element instanceof Entity || element instanceof Document3)
			{
				list.add(MenuItemFactory.a(strings[4], "", true, false, () -> CommandActions.f(mainWindow, selection)));
				list.add(MenuItemFactory.a(strings[14], "", true, false, () -> CommandActions.g(mainWindow, selection)));
			}
		}
		return list;
	}

	private static List<MenuEntry> editActions(@NotNull MainWindow3 mainWindow, @NotNull Account selection)
	{
		List<MenuEntry> list = new ArrayList<>();
		EditActions actions = mainWindow.m();
		new Anchor().a(strings[12], selection);
		list.add(MenuItemFactory.a(strings[38], "", true, false, () -> actions.a(mainWindow, selection)));
		new Anchor().a(strings[9], selection);
		list.add(MenuItemFactory.a(strings[8], "", true, false, () -> actions.b(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[24], "", true, false, () -> CommandActions.e(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[40], "", true, false, () -> CommandActions.d(mainWindow, selection)));
		return list;
	}

	public static List<MenuEntry> recordActions(@NotNull ActionTarget target, @NotNull AppContext context)
	{
		SessionItem[] selection = Session2.N();
		MainWindow3 mainWindow = context.bD();
		if (mainWindow == null)
		{
			return null;
		}
		Session2 session = mainWindow.c();
		AccountGroup group = (AccountGroup) target.aE();
		if (group == null)
		{
			return null;
		}

		List<MenuEntry> list = new ArrayList<>();

		list.add(MenuItemFactory.a(strings[7], "", true, false, () -> CommandActions.f(mainWindow, group)));
		list.add(MenuItemFactory.a(strings[29], "", true, false, () -> CommandActions.a(mainWindow, group)));
		list.add(MenuItemFactory.a(strings[33], "", true, false, () -> CommandActions.b(mainWindow, group)));
		list.add(MenuItemFactory.a(strings[37], "", true, false, () -> mainWindow.h().a(mainWindow, group)));
		list.add(MenuItemFactory.a(strings[27], "", true, false, () -> CommandActions.a(mainWindow, (AccountItem) group)));
		list.add(MenuItemFactory.a(strings[6], "", true, false, () -> CommandActions.c(mainWindow, group)));
		if (session != null)
		{
			list.add(MenuItemFactory.a(strings[1], "", true, false, () -> CommandActions.a(session, group)));
		}
		if (Feature.MY4D_EXTENDED.d())
		{
			list.add(MenuItemFactory.a(strings[19], "", true, false, () -> CommandActions.d(mainWindow, group)));
		}
		list.add(MenuItemFactory.a(strings[0], "", true, false, () -> CommandActions.e(mainWindow, group)));

		String name = group.aC() ? selection != null ? strings[34] : strings[5] : strings[34];
		list.add(MenuItemFactory.a(name, "", true, false, () -> CommandActions.a(mainWindow, group, !group.aC())));
		list.add(MenuItemFactory.a(strings[32], "", true, false, () -> group.a(null, true)));
		return list;
	}

	public static List<MenuEntry> zoneActions(@NotNull ActionTarget target, @NotNull AppContext context)
	{
		List<MenuEntry> list = new ArrayList<>();
		MainWindow3 mainWindow = context.bD();
		if (mainWindow == null)
		{
			return null;
		}
		Session2 session = mainWindow.c();
		ZoneSelection selection = (ZoneSelection) target.aE();
		if (selection == null)
		{
			return null;
		}

		list.add(MenuItemFactory.a(strings[30], strings[13], true, false, () -> mainWindow.i().a(mainWindow)));
		list.add(MenuItemFactory.a(strings[10], strings[13], true, false, () -> mainWindow.i().b(mainWindow)));
		list.add(MenuItemFactory.a(strings[39], strings[13], true, false, () -> mainWindow.i().c(mainWindow)));
		list.add(MenuItemFactory.a(strings[16], "", true, false, () -> mainWindow.i().b(mainWindow, selection)));
		list.add(MenuItemFactory.a(strings[23], "", true, false, () -> mainWindow.i().a(mainWindow, selection)));
		if (selection.ax().a() > 0)
		{
			list.add(MenuItemFactory.a(strings[17], "", true, false, () -> mainWindow.g().a(mainWindow, selection)));
		}
		if (selection.W())
		{
			GoalTable goalTable = mainWindow.i();
			if (goalTable == null)
			{
				return null;
			}
			if (session == null)
			{
				return null;
			}
			list.add(new MenuItem(strings[11], "", () -> goalTable.a(session, (Tile) selection)));
		}
		return list;
	}
	/* Decoded string table */
	private static final String[] strings;
	static
	{
		// Chunks are separated by a character holding the next chunk's length;
		// each character is XORed with the block key and a seven-step mask.
		String[] strings_ = new String[41];
		int string_i = 0;
		String string = "";
		int stringLength = string.length();
		int chunkLength = '\t';
		int key = 53;
		boolean lastPart = false;
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = string.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			strings_[string_i++] = new String(chars).intern();
			position += chunkLength;
			if (position < stringLength)
			{
				chunkLength = string.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			// the table continues in a second block with its own key
			string = "";
			stringLength = string.length();
			chunkLength = '\u000b';
			key = 118;
			lastPart = true;
			position = -1;
		}
		strings = strings_;
	}
}
