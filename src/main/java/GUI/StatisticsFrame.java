/*
 * Shows byte statistics as a Kuix frame and refreshes them every five seconds while it is open.
 * onAdded refreshes once and then starts a Timer whose task calls update. update reads the counts
 * from the parent, stores them in the shared data provider and rebuilds the screen so the labels
 * show them. onRemoved cancels the timer and task, cleans up the screen and returns to the main
 * screen.
 */
package GUI;

import java.util.Timer;
import java.util.TimerTask;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.util.frame.Frame;

public class StatisticsFrame implements Frame
{

	private ToothfairyDataProvider dataprov = ToothfairyDataProvider.getInstance();

	private Screen screen = Kuix.loadScreen("statisticsscreen.xml", dataprov);

	private GUIControl parent;

	private Timer timer;

	private StatisticsTask task;
	
	public StatisticsFrame(GUIControl parent)
	{
		this.parent = parent;
	}

	public boolean onMessage (Object identifier, Object[] arguments)
	{
		if ("back".equals(identifier))
		{
			Kuix.getFrameHandler().removeFrame(this);
			return false;
		}

		return true;
	}

	public void onAdded ()
	{
		// KUIX callback
		update();
		screen.cleanUp();
		screen = Kuix.loadScreen("statisticsscreen.xml", dataprov);
		screen.setCurrent();
		timer = new Timer();
		task = new StatisticsTask(this);
		timer.schedule(task, 5000, 5000);
	}
	
	public void update()
	{
		int[] stats = parent.getStatistics();
		// Index 1 becomes bytes in and index 0 bytes out; an array of any other length leaves the
		// previous numbers on screen.
		if(stats.length == 2)
			dataprov.setStatistics(stats[1],stats[0]);
		screen.cleanUp();
		screen = Kuix.loadScreen("statisticsscreen.xml", dataprov);
		screen.setCurrent();
	}

	public void onRemoved ()
	{
		// KUIX callback	
		if (timer != null)
		{
			timer.cancel();
			task.cancel();
		}
			
		screen.cleanUp();
		parent.showMainScreen();
	}


	static class StatisticsTask extends TimerTask
	{

		private StatisticsFrame parent;

		public StatisticsTask(StatisticsFrame parent)
		{
			this.parent = parent;
		}

		public void run ()
		{
			parent.update();
		}

	}
}
