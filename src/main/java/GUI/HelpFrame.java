/*
 * Shows the help screen as a Kuix frame. When the frame is added, it loads a German or English
 * layout based on the data provider's language string. A "back" message removes the frame, and
 * removal cleans up the screen and returns to the main screen.
 */
package GUI;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.util.frame.Frame;

public class HelpFrame implements Frame
{
    private ToothfairyDataProvider dataprov;
    private Screen screen;
    private GUIControl parent;

    public HelpFrame(GUIControl parent)
    {
        this.dataprov = ToothfairyDataProvider.getInstance();
        this.parent = parent;
    }

    public boolean onMessage(Object identifier, Object[] arguments)
    {
        if("back".equals(identifier))
        {
            Kuix.getFrameHandler().removeFrame(this);
            return false;
        }
        return true;
    }

    public void onAdded()
    {
        // Any language string other than "german" falls back to the English layout.
        if(dataprov.getLanguageString().equals("german"))
        {
            screen = Kuix.loadScreen("helpscreen_de.xml", dataprov);
        }
        else
        {
            screen = Kuix.loadScreen("helpscreen_en.xml", dataprov);
        }
        screen.setCurrent();
    }

    public void onRemoved()
    {
        // The screen is always set in onAdded, which comes before removal.
        screen.cleanUp();
        parent.showMainScreen();
    }
}
