/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.kalmeo.kuix.widget.Desktop;

public abstract class KuixMIDlet extends MIDlet {
    private boolean started = false;

    protected void startApp() {
        if (started) {
            return;
        }
        started = true;
        Kuix.display = Display.getDisplay(this);
        initDesktopStyles();
        initDesktopContent(new Desktop());
        onStarted();
    }

    protected void pauseApp() {
        onPause();
    }

    public Display getDisplay() {
        return Kuix.display;
    }

    public abstract void initDesktopStyles();

    public abstract void initDesktopContent(Desktop desktop);

    public abstract void onStarted();

    protected abstract void onPause();
}
