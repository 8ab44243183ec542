package GUI;

import Datatypes.Constants;

import java.util.Timer;
import java.util.TimerTask;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.util.frame.Frame;

/**
 * This class handles the first screen shown
 * 
 */
public class StartFrame implements Frame
{
	/**
	 * Runs on the Timer thread and pushes the main frame without user input.
	 */
	private static class ContinueTask extends TimerTask
	{
		private final StartFrame frame;

		private ContinueTask (StartFrame frame)
		{
			this.frame = frame;
		}

		public void run ()
		{
			frame.parent.pushFrame(Constants.FRAME_MAIN);
		}
	}

	private ToothfairyDataProvider dataprov = ToothfairyDataProvider.getInstance();

	private final Screen screen = Kuix.loadScreen("startscreen.xml", dataprov); // The screen file

	private GUIControl parent; // The GUIControl class, that also handles the input/output events.
	
	private Timer continueTimer = new Timer();

	public StartFrame(GUIControl parent)
	{
		this.parent = parent;
	}

	public boolean onMessage (Object identifier, Object[] arguments)
	{
		if ("exit".equals(identifier))
		{
			parent.triggerExit(); // triggers exit in GUIControl
			return false;
		}
		
		if ("start".equals(identifier) )
		{
			parent.pushFrame(Constants.FRAME_MAIN);
			return false;
		}

		return true;
	}

	public void onAdded ()
	{
		// KUIX callback
		screen.setCurrent();
		// Moves on to the main frame 3000 ms after the start screen is shown, unless "start" does
		// so sooner.
		continueTimer.schedule(new ContinueTask(this),3000);
	}

	public void onRemoved ()
	{
		// KUIX callback
	}

	public void showScreen ()
	{
		// KUIX callback
		screen.setCurrent();
	}

}
