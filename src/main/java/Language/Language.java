/*
 * Holds every user-visible text of the interface as a public String field, one per label or
 * message, so GUI code can read the texts of whichever subclass was created. Subclasses assign the
 * fields in their constructor and report their language through toString.
 */
package Language;

public abstract class Language {
    public String buddylist;
    public String chat;
    public String debug;
    public String leftmenu_exitState;
    public String leftmenu_closetabState;
    public String leftmenu_backState;
    public String rightmenu_optionState;
    public String rightmenu_saveState;
    public String rightmenu_help;
    public String rightmenu_settings;
    public String rightmenu_statistics;
    public String rightmenu_exitProgram;
    public String settings_general;
    public String settings_font;
    public String settings_notices;
    public String settings_fontsize;
    public String settings_fontsize_small;
    public String settings_fontsize_standard;
    public String settings_fontsize_medium;
    public String settings_fontsize_large;
    public String settings_language_english;
    public String settings_language_german;
    public String settings_select_language;
    public String settings_restart;
    public String settings_showOwnMessages;
    public String settings_show_join_leave;
    public String settings_highlight_own_messages ;
    public String settings_vibrate_duration;
    public String settings_Msg_enabled;
    public String settings_Msg_disabled;
    public String settings_friendlyName;
    public String settings_exitNotSaved;
    public String bytein;
    public String byteout;
    public String exitConfirm;
    public String cannotCloseTab;
    public String new_user;
    public String user_changes_name;
    public String user_leaves;

    /**
     * Protected, so only subclasses can create instances; the fields stay null here until a
     * subclass assigns them.
     */
    protected Language() {
    }

    /**
     * Each subclass must return a short identifier for its language.
     */
    public abstract String toString();
}
