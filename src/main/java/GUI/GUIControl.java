/*
 * Links the Kuix frames with the rest of the program. Outgoing actions such as messages,
 * statistics, settings and name changes go to IntGUI, and incoming messages, buddy events and
 * debug text are shown on the main frame. startApp reads the six settings through IntGUI into
 * ToothfairyDataProvider, then builds the five frames and shows the start frame. Methods that
 * touch mainframe or the other frames need startApp to have run first. The friendly name kept here
 * starts as "me" and changes only through setFriendlyName.
 */
package GUI;

import Core.Toothfairy;

import Datatypes.ApplicationControl;
import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import Interfaces.IntGUI;

import org.kalmeo.kuix.core.Kuix;

public class GUIControl implements ApplicationControl
{
    private Toothfairy parent;
    private MainFrame mainframe;
    private StatisticsFrame statframe;
    private HelpFrame helpframe;
    private StartFrame startframe;
    private SettingsFrame settingsframe;
    private String friendly_name;

    public GUIControl(Toothfairy parent)
    {
        this.parent = parent;
        friendly_name = "me";
    }

    public ErrCode receiveIncomingMessage(String from, String message, int flag)
    {
        // Multicast and broadcast are shown the same way, and unicast uses its own output. Any
        // other flag shows nothing but still returns ERR_SUCCESS.
        switch(flag)
        {
            case Constants.MSG_UNICAST: mainframe.messageOutputUniCast(message, from); break;
            case Constants.MSG_MULTICAST: mainframe.messageOutput(message, from); break;
            case Constants.MSG_BROADCAST: mainframe.messageOutput(message, from); break;
        }

        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode receiveNewBuddyMessage(String buddy, String buddy_old, int leave)
    {
        mainframe.writeBuddyMessage(buddy, buddy_old, leave);
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public void vibrate(int msec)
    {
        // Vibrates through the parent's Display for msec milliseconds.
        parent.getDisplay().vibrate(msec);
    }

    public ErrCode sendOutgoingMessage(String message)
    {
        return IntGUI.getInstance().sendOutgoingMessage(message);
    }

    public ErrCode sendOutgoingMessage(String receivers, String message)
    {
        return IntGUI.getInstance().sendOutgoingMessage(receivers, message);
    }

    public ErrCode updateBuddyList(Buddy[] buddys)
    {
        return mainframe.updateBuddylist(buddys);
    }

    public int[] getStatistics()
    {
        return IntGUI.getInstance().getStatistics();
    }

    public String[] getSettings()
    {
        return IntGUI.getInstance().getSettings();
    }

    public ErrCode updateSettings(String[] settings)
    {
        return IntGUI.getInstance().updateSettings(settings);
    }

    public void pushFrame(int frame)
    {
        // An unknown frame constant pushes no frame.
        switch(frame)
        {
            case Constants.FRAME_MAIN:
                Kuix.getFrameHandler().pushFrame(mainframe);
                break;
            case Constants.FRAME_STATISTICS:
                Kuix.getFrameHandler().pushFrame(statframe);
                break;
            case Constants.FRAME_HELP:
                Kuix.getFrameHandler().pushFrame(helpframe);
                break;
            case Constants.FRAME_START:
                Kuix.getFrameHandler().pushFrame(startframe);
                break;
            case Constants.FRAME_SETTINGS:
                Kuix.getFrameHandler().pushFrame(settingsframe);
                break;
        }
    }

    public void showMainScreen()
    {
        mainframe.showScreen();
    }

    public void triggerExit()
    {
        // Exiting hands off to the parent's destroyApp with true.
        parent.destroyApp(true);
    }

    public ErrCode debugOut(String message)
    {
        mainframe.debugOut(message);
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public String getFriendlyName()
    {
        return friendly_name;
    }

    public ErrCode setFriendlyName(String name)
    {
        // Updates only the local copy and the data provider; sendFriendlyName is the call that
        // asks IntGUI to change the name.
        friendly_name = name;
        ToothfairyDataProvider.getInstance().setFriendlyName(name);
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode sendFriendlyName(String name)
    {
        return IntGUI.getInstance().changeFriendlyName(name);
    }

    public ErrCode startApp()
    {
        // Indices 0 to 5 follow the settings layout: language, font size, the three display flags
        // and the vibration length.
        String[] settings = getSettings();
        ToothfairyDataProvider.getInstance().setLanguage(settings[0]);
        ToothfairyDataProvider.getInstance().setFontSize(settings[1]);
        ToothfairyDataProvider.getInstance().setShowOwnMessages(settings[2]);
        ToothfairyDataProvider.getInstance().setShowJoinLeave(settings[3]);
        ToothfairyDataProvider.getInstance().setHighlightOwnMessages(settings[4]);
        ToothfairyDataProvider.getInstance().setVibrateDuration(settings[5]);
        // The data provider is filled before the frames are built, and each frame receives this
        // controller to call back into.
        mainframe = new MainFrame(this);
        statframe = new StatisticsFrame(this);
        helpframe = new HelpFrame(this);
        startframe = new StartFrame(this);
        settingsframe = new SettingsFrame(this);
        pushFrame(Constants.FRAME_START);
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode pauseApp()
    {
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode endApp()
    {
        return new ErrCode(Constants.ERR_SUCCESS);
    }
}
