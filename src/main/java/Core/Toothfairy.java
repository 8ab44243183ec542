/*
 * Starts the application as a Kuix MIDlet. It builds one core, GUI and network control, registers
 * each with its interface singleton, and then starts them in that order. On destroy it ends them
 * in reverse order and calls notifyDestroyed. A timer task scheduled beforehand also calls
 * notifyDestroyed five seconds later.
 */
package Core;

import GUI.GUIControl;

import Interfaces.IntCore;
import Interfaces.IntGUI;
import Interfaces.IntNetwork;

import Network.NetworkControl;

import java.util.Timer;
import java.util.TimerTask;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.core.KuixMIDlet;
import org.kalmeo.kuix.widget.Desktop;

/**
 *
 * @see CoreControl
 * @see GUIControl
 * @see NetworkControl
 */
public class Toothfairy extends KuixMIDlet
{
    CoreControl cc = new CoreControl();
    GUIControl gc = new GUIControl(this);
    NetworkControl nc = NetworkControl.getInstance();
    Timer destroyTimer = new Timer();
    DestroyTask destroyTask = new DestroyTask(this);

    public void onStarted()
    {
        // All three controls are registered before any of them is started.
        IntCore.getInstance().registerControl(cc);
        IntGUI.getInstance().registerControl(gc);
        IntNetwork.getInstance().registerControl(nc);

        cc.startApp();
        gc.startApp();
        nc.startApp();
    }

    public void destroyApp(boolean unconditional)
    {
        // This is scheduled before the endApp calls, so the timer thread still calls
        // notifyDestroyed after 5000 ms even if one of them blocks.
        destroyTimer.schedule(destroyTask, 5000);
        nc.endApp();
        gc.endApp();
        cc.endApp();
        notifyDestroyed();
    }

    protected void onPause()
    {

    }

    public void initDesktopStyles()
    {
        Kuix.loadCss("main.css");
    }

    public void initDesktopContent(Desktop desktop)
    {

    }

    /**
     * Timer task that calls notifyDestroyed on the MIDlet that owns it when it fires.
     */
    class DestroyTask extends TimerTask
    {
        Toothfairy parent;

        public DestroyTask(Toothfairy parent)
        {
            this.parent = parent;
        }
        
        public void run()
        {
            parent.notifyDestroyed();
        }
    }
}
