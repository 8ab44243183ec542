/*
 * Supplies the English texts by assigning all 39 fields inherited from Language in its
 * constructor, so none of them is left null.
 */
package Language;

public class LanguageEnglish extends Language {

    public LanguageEnglish () {
    buddylist = "Buddylist";
    chat = "Chat";
    debug = "Debug";
    leftmenu_exitState = "Exit";
    leftmenu_closetabState = "Close Tab";
    leftmenu_backState = "Back";
    rightmenu_optionState = "Options";
    rightmenu_saveState = "Save";
    rightmenu_help = "Help";
    rightmenu_settings = "Settings";
    rightmenu_statistics = "Statistics";
    rightmenu_exitProgram = "Exit";
    settings_general = "General";
    settings_font = "Font";
    settings_notices = "Notifications";
    settings_fontsize = "Font size";
    settings_fontsize_small = "small";
    settings_fontsize_standard = "standard";
    settings_fontsize_medium = "medium";
    settings_fontsize_large = "large";
    settings_language_english = "English";
    settings_language_german = "German";
    settings_select_language = "Language";
    settings_restart = "You need to restart Toothfairy to make these changes apply!";
    settings_showOwnMessages = "Show own messages";
    settings_show_join_leave = "Buddy activity Notice";
    settings_highlight_own_messages = "Highlight own messages";
    settings_vibrate_duration = "Vibrate duration (msec)";
    settings_Msg_enabled = "enabled";
    settings_Msg_disabled = "disabled";
    settings_friendlyName = "Custom name";
    settings_exitNotSaved="Settings not saved, really exit?";
    bytein = "Bytes received";
    byteout = "Bytes sent";
    exitConfirm = "Do you really want to exit?";
    cannotCloseTab = "Cannot close this tab.";
    // These three hold only the predicate, for example "has joined.", with no buddy name in them.
    new_user = "has joined.";
    user_changes_name = "is now known as";
    user_leaves = "has left.";
    }

    public String toString(){
        // Returns the lowercase identifier "english", which is not the same string as the display
        // name in settings_language_english.
        return "english";
    }
}
