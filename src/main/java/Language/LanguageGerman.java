/*
 * Supplies the German texts, assigning the same 39 inherited fields as LanguageEnglish, so either
 * object can be used wherever a Language is expected.
 */
package Language;

public class LanguageGerman extends Language{

    public LanguageGerman() {
    buddylist = "Kontakte";
    chat = "Gruppenchat";
    debug = "Debug";
    leftmenu_exitState = "Beenden";
    leftmenu_closetabState = "Tab schliessen";
    leftmenu_backState = "Zurück";
    rightmenu_optionState = "Optionen";
    rightmenu_saveState = "Speichern";
    rightmenu_help = "Hilfe";
    rightmenu_settings = "Einstellungen";
    rightmenu_statistics = "Statistik";
    rightmenu_exitProgram = "Beenden";
    settings_general = "Allgemein";
    settings_font = "Schrift";
    settings_notices = "Hinweise";
    // Contains non-ASCII letters such as ö and ß, so the source must be compiled with an encoding
    // that keeps them.
    settings_fontsize = "Schriftgröße";
    settings_fontsize_small = "Klein";
    settings_fontsize_standard = "Standard";
    settings_fontsize_medium = "Mittel";
    settings_fontsize_large = "Groß";
    settings_language_english = "Englisch";
    settings_language_german = "Deutsch";
    settings_select_language = "Sprache";
    settings_restart = "Sie müssen Toothfairy neu starten, damit die Änderungen wirksam werden!";
    settings_showOwnMessages = "Eigene Nachrichten anzeigen";
    settings_show_join_leave = "Hinweis, wenn Jemand den Chat betritt oder verlässt";
    settings_highlight_own_messages = "Eigene Nachrichten hervorheben";
    settings_vibrate_duration = "Vibrationslänge (msec)";
    settings_Msg_enabled = "aktiviert";
    settings_Msg_disabled = "deaktiviert";
    settings_friendlyName = "Eigener Name";
    settings_exitNotSaved="Einstellungen nicht gespeichert, wirklich verwerfen?";
    bytein = "Empfange Bytes";
    byteout = "Gesendete Bytes";
    exitConfirm = "Wollen sie wirklich beenden?";
    cannotCloseTab = "Dieser Tab kann nicht geschlossen werden.";
    // As in the English version, these hold only the predicate without a name, for example "kam
    // hinzu.".
    new_user = "kam hinzu.";
    user_changes_name = "heißt jetzt";
    user_leaves = "ist gegangen.";

    }

    public String toString(){
        // Returns "german" as the identifier, the lowercase counterpart of LanguageEnglish's
        // "english".
        return "german";
    }
}
