/*
 * Runs the settings screen as a Kuix frame that edits a local copy of the user name and a
 * six-entry settings array, and pushes them out only on save. onAdded copies both from the parent
 * GUIControl and clears the three flags. Each change message writes one slot and marks the state
 * changed and unsaved. On back with unsaved changes, an alert is shown whose action is exit, which
 * removes the frame; onRemoved then shows the main screen.
 */
package GUI;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.util.frame.Frame;

public class SettingsFrame implements Frame
{
	private Screen screen;
	private GUIControl parent;
	private boolean settings_saved = false;
	private boolean settings_changed = false;
	private boolean language_changed = false;
	private String user_name;
	private ToothfairyDataProvider dataprov = ToothfairyDataProvider.getInstance();
	/**
	 * Slots: 0 language, 1 font size name, 2 show own messages, 3 show join/leave, 4 highlight own
	 * messages, 5 vibrate duration; onAdded replaces this default with the parent's array.
	 */
	private String[] settings = { "english", "small", "1", "1", "1" ,"500"};

	public SettingsFrame(GUIControl parent)
	{
		this.parent = parent;
		user_name = "";
	}

	public boolean onMessage (Object identifier, Object[] arguments)
	{
		if ("back".equals(identifier))
		{
			if (!settings_saved && settings_changed)
			{
				Kuix.alert(
				ToothfairyDataProvider.getInstance().getLanguage().settings_exitNotSaved,
				192, "exit", null);
			}
			else
				Kuix.getFrameHandler().removeFrame(this);
			return false;
		}

		if (("exit").equals(identifier))
		{
			Kuix.getFrameHandler().removeFrame(this);
			return false;
		}

		if ("save".equals(identifier))
		{
			// language_changed is not cleared by saving, so later saves during the same visit show
			// the restart alert again.
			if (language_changed)
			{
				Kuix.alert(dataprov.getLanguage().settings_restart, 64, null, null);
			}
			saveName(user_name);
			saveSettings();
			settings_saved = true;
			settings_changed = false;
			return true;
		}

		if ("changeName".equals(identifier))
		{
			for (int i = 0; i < arguments.length; i++)
			{
				// Each pass overwrites user_name, so only the last argument survives, e.g. {"Ann"}
				// gives "Ann " and then "Ann"; with no arguments the previous name is kept.
				user_name = (String) arguments[i] + " ";
			}
			user_name = user_name.trim();
			settings_changed = true;
			settings_saved = false;

		}
		else if ("changeLang".equals(identifier))
		{
			// Only 1 (english) and 2 (german) change the slot; any other number still flags the
			// language as changed, and non-numeric text throws NumberFormatException.
			int i = Integer.parseInt((String) arguments[0]);
			switch (i)
			{
				case 1:
					settings[0] = "english";
					break;
				case 2:
					settings[0] = "german";
					break;
			}
			settings_changed = true;
			settings_saved = false;
			language_changed = true;

		}
		else if ("changeFontSize".equals(identifier))
		{
			int i = Integer.parseInt((String) arguments[0]);
			switch (i)
			{
				case 1:
					settings[1] = "small";
					break;
				case 2:
					settings[1] = "medium";
					break;
				case 3:
					settings[1] = "large";
					break;
			}

			settings_changed = true;
			settings_saved = false;

		}
		else if ("changeShowOwnMessages".equals(identifier))
		{
			settings[2] = (String) arguments[0];
			settings_changed = true;
			settings_saved = false;

		}
		else if ("changeShowJoinLeave".equals(identifier))
		{
			settings[3] = (String) arguments[0];
			settings_changed = true;
			settings_saved = false;

		}
		else if ("changeHighlightOwnMessages".equals(identifier))
		{
			settings[4] = (String) arguments[0];
			settings_changed = true;
			settings_saved = false;

		}
		else if ("changeVibrateDuration".equals(identifier))
		{
			settings[5] = (String) arguments[0];
			settings_changed = true;
			settings_saved = false;
		}

		return true;
	}

	public void onAdded ()
	{
		screen = Kuix.loadScreen("settingsscreen.xml", dataprov);
		screen.setCurrent();
		user_name = parent.getFriendlyName();
		settings = parent.getSettings();
		settings_saved = false;
		settings_changed = false;
		language_changed = false;
	}

	public void onRemoved ()
	{
		screen.cleanUp();
		parent.showMainScreen();
	}

	private void saveName (String name)
	{
		parent.sendFriendlyName(name);
	}

	private void saveSettings ()
	{
		dataprov.setLanguage(settings[0]);
		dataprov.setFontSize(settings[1]);
		dataprov.setShowOwnMessages(settings[2]);
		dataprov.setShowJoinLeave(settings[3]);
		dataprov.setHighlightOwnMessages(settings[4]);
		dataprov.setVibrateDuration(settings[5]);
		parent.updateSettings(settings);
		// This runs after the provider and parent already hold the new values, so a non-numeric
		// duration throws only after storing; "500" vibrates for 500.
		parent.vibrate(Integer.parseInt(settings[5]));
	}
}
