/*
 * Holds every value the Kuix screens bind to as a single shared data provider. Frames call the
 * setters, and Kuix reads values by property name through getUserDefinedValue. Plain state comes
 * back as strings, and text comes from the current Language object, so the text follows the
 * language chosen through setLanguage. Only setStatistics dispatches update events; the other
 * setters change values that are picked up on the next read. The boolean getters treat exactly "1"
 * as true.
 */
package GUI;

import Language.Language;
import Language.LanguageEnglish;
import Language.LanguageGerman;

import org.kalmeo.kuix.core.model.DataProvider;

public class ToothfairyDataProvider extends DataProvider
{
	// ---------------------------------
	// DataProvider implementation
	// ---------------------------------

	/**
	 * The singleton instance.
	 */
	private static ToothfairyDataProvider instance = new ToothfairyDataProvider();

	/**
	 * Gets the ToothfairyDataProvider singleton instance.
	 * 
	 * @return the ToothfairyDataProvider singleton instance.
	 */
	public static ToothfairyDataProvider getInstance ()
	{
		return instance;
	}

	/**
	 * Action name for the left menu; starts as "exitConfirm" and is replaced only through
	 * setLeftMenuValues.
	 */
	private String leftmenu_onaction;

	private String leftmenu_title;

	private String friendly_name;

	/**
	 * Byte counts are kept as decimal strings so the labels can show them directly.
	 */
	private String bytes_in;

	private String bytes_out;
	
	/**
	 * "1" for English and "2" for German; it stays null until setLanguage receives one of those
	 * two names.
	 */
	private String lang_value;
	
	private String font_size;
	
	/**
	 * Numeric form of font_size: "1", "2" or "3" for small, medium and large.
	 */
	private String font_size_value;
	
	private String show_own_messages_value;
	
	private String show_join_leave_value;
	
	private String highlight_own_messages_value;
	
	private String vibrate_duration_value;
	
	/**
	 * The English default is assigned before the constructor body runs, which is why the
	 * constructor can read leftmenu_exitState from it.
	 */
	Language lang = new LanguageEnglish();

	/**
	 * Private, so the eagerly created instance field is the only object; the defaults mirror
	 * "small", "1", "1", "1" and "500".
	 */
	private ToothfairyDataProvider()
	{
		friendly_name = "";
		font_size = "small";
		font_size_value = "1";
		show_own_messages_value = "1";
		show_join_leave_value = "1";
		highlight_own_messages_value = "1";
		vibrate_duration_value = "500";
		bytes_in = "0";
		bytes_out = "0";
		leftmenu_onaction = "exitConfirm";
		leftmenu_title = lang.leftmenu_exitState;
	}

	public void setFriendlyName (String name)
	{
		friendly_name = name;
	}

	public void setLeftMenuValues (String onaction, String title)
	{
		leftmenu_onaction = onaction;
		leftmenu_title = title;
	}

	/**
	 * For example, setStatistics(1200, 300) stores "1200" and "300" and then signals both property
	 * names so bound labels refresh.
	 */
	public void setStatistics (int in, int out)
	{
		bytes_in = Integer.toString(in);
		bytes_out = Integer.toString(out);

		// Inform KUIX to update the labels
		dispatchUpdateEvent("bytes_in");
		dispatchUpdateEvent("bytes_out");
	}
	
	public void setLanguage(String language)
	{
		// The comparison is case-sensitive; a name other than these two keeps the current lang and
		// lang_value, and a null name throws NullPointerException.
		if(language.equals("german"))
		{
			lang = null;
			lang = new LanguageGerman();
			lang_value="2";
		}
		else if(language.equals("english"))
		{
			lang = null;
			lang = new LanguageEnglish();
			lang_value="1";
		}
		// This always resets the title from the current language, overwriting any title given
		// through setLeftMenuValues.
		leftmenu_title = lang.leftmenu_exitState;
	}
	
	public void setFontSize(String size)
	{
		// An unknown size is stored as given, while font_size_value keeps its previous number.
		font_size = size;
		if(font_size.equals("small"))
			font_size_value="1";
		else if(font_size.equals("medium"))
			font_size_value="2";
		else if(font_size.equals("large"))
			font_size_value="3";
	}
	
	public String getFontSize()
	{
		return font_size;
	}
	
	public void setShowOwnMessages(String som)
	{
		show_own_messages_value = som;
	}
	
	public boolean getShowOwnMessages()
	{
		// Only exactly "1" gives true; "0", an empty string or any other text gives false, and
		// null throws NullPointerException.
		if(show_own_messages_value.equals("1"))
			return true;
		else return false;
	}
	
	public void setShowJoinLeave(String jl)
	{
		show_join_leave_value = jl;
	}
	
	public boolean getShowJoinLeave()
	{
		if(show_join_leave_value.equals("1"))
			return true;
		else return false;
	}
	
	public void setHighlightOwnMessages(String hom)
	{
		highlight_own_messages_value = hom;
	}
	
	public boolean getHighlightOwnMessages()
	{
		if(highlight_own_messages_value.equals("1"))
			return true;
		else return false;
	}
	
	public void setVibrateDuration(String vb)
	{
		vibrate_duration_value = vb;
	}
	
	public String getVibrateDuration()
	{
		// The raw string is returned; callers must parse it themselves, e.g. "500".
		return vibrate_duration_value;
	}

	/**
	 * Kuix resolves bound property names here; the first group returns stored state, and the
	 * language_ group reads the current lang at call time.
	 */
	protected Object getUserDefinedValue (String property)
	{

		if (property.equals("leftmenu_onaction"))
			return leftmenu_onaction;
		if (property.equals("leftmenu_title"))
			return leftmenu_title;
		if (property.equals("bytes_in"))
			return bytes_in;
		if (property.equals("bytes_out"))
			return bytes_out;
		if (property.equals("friendly_name"))
			return friendly_name;
		if (property.equals("lang_value"))
			return lang_value;
		if (property.equals("font_size_value"))
			return font_size_value;
		if (property.equals("show_own_messages_value"))
			return show_own_messages_value;
		if (property.equals("show_join_leave_value"))
			return show_join_leave_value;
		if (property.equals("highlight_own_messages_value"))
			return highlight_own_messages_value;
		if (property.equals("vibrate_duration_value"))
			return vibrate_duration_value;
		
		// After setLanguage, these names return the new language's text on the next read, e.g.
		// language_settings_enabled returns settings_Msg_enabled.
		if (property.equals("language_leftmenu_backState"))
			return lang.leftmenu_backState;
		if (property.equals("language_rightmenu_optionState"))
			return lang.rightmenu_optionState;
		if (property.equals("language_rightmenu_help"))
			return lang.rightmenu_help;
		if (property.equals("language_rightmenu_settings"))
			return lang.rightmenu_settings;
		if (property.equals("language_rightmenu_statistics"))
			return lang.rightmenu_statistics;
		if (property.equals("language_rightmenu_exitProgram"))
			return lang.rightmenu_exitProgram;
		if (property.equals("language_buddylist"))
			return lang.buddylist;
		if (property.equals("language_chat"))
			return lang.chat;
		if (property.equals("language_debug"))
			return lang.debug;	
		if (property.equals("language_rightmenu_saveState"))
			return lang.rightmenu_saveState;
		if (property.equals("language_settings_general"))
			return lang.settings_general;
		if (property.equals("language_settings_font"))
			return lang.settings_font;
		if (property.equals("language_settings_notices"))
			return lang.settings_notices;
		if (property.equals("language_settings_fontsize"))
			return lang.settings_fontsize;
		if (property.equals("language_settings_fontsize_small"))
			return lang.settings_fontsize_small;
		if (property.equals("language_settings_fontsize_standard"))
			return lang.settings_fontsize_standard;
		if (property.equals("language_settings_fontsize_medium"))
			return lang.settings_fontsize_medium;
		if (property.equals("language_settings_fontsize_large"))
			return lang.settings_fontsize_large;
		if (property.equals("language_settings_showOwnMessages"))
			return lang.settings_showOwnMessages;
		if (property.equals("language_settings_show_join_leave"))
			return lang.settings_show_join_leave;
		if (property.equals("language_settings_highlight_own_messages"))
			return lang.settings_highlight_own_messages;
		if (property.equals("language_settings_vibrate_duration"))
			return lang.settings_vibrate_duration;
		if (property.equals("language_settings_enabled"))
			return lang.settings_Msg_enabled;
		if (property.equals("language_settings_disabled"))
			return lang.settings_Msg_disabled;
		if (property.equals("language_settings_friendlyName"))
			return lang.settings_friendlyName;
		if (property.equals("language_bytein"))
			return lang.bytein;
		if (property.equals("language_byteout"))
			return lang.byteout;
		if (property.equals("language_settings_select_language"))
			return lang.settings_select_language;
		if (property.equals("language_settings_language_english"))
			return lang.settings_language_english;
		if (property.equals("language_settings_language_german"))
			return lang.settings_language_german;
		
		
		
		// Any unrecognised property name yields null.
		return null;
	}


	public Language getLanguage()
	{
		return lang;
	}


	public String getLanguageString()
	{
		// The result is whatever the current Language object's toString returns.
		return lang.toString();
	}

}
