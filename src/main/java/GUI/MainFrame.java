package GUI;

import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import java.util.Vector;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.List;
import org.kalmeo.kuix.widget.ListItem;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.kuix.widget.ScrollPane;
import org.kalmeo.kuix.widget.TabFolder;
import org.kalmeo.kuix.widget.TabItem;
import org.kalmeo.kuix.widget.Text;
import org.kalmeo.kuix.widget.TextArea;
import org.kalmeo.kuix.widget.TextField;
import org.kalmeo.kuix.widget.Widget;
import org.kalmeo.util.frame.Frame;

/**
 * This class handles the main screen of the GUI, handling the buddylist, all chat windows, and
 * menu handling.
 * 
 */
public class MainFrame implements Frame
{
	/**
	 * Must stay above screen: field initializers run in textual order, and loadScreen below needs
	 * the provider already set.
	 */
	private ToothfairyDataProvider dataprov = ToothfairyDataProvider.getInstance();

	private final Screen screen = Kuix.loadScreen("mainscreen.xml", dataprov); // The screen file

	private GUIControl parent; // The GUIControl class, that also handles the input/output events.

	private Vector tabs = new Vector();

	private Buddy[] buddys;

	/**
	 * Tracks which left menu is loaded. It starts true to match the provider's initial
	 * "exitConfirm" left menu.
	 */
	private boolean static_selected = true; // Whether the current tab is a static one.

	public MainFrame(GUIControl parent)
	{
		this.parent = parent;
	}

	/**
	 * Returning false stops the message from reaching other frames in the Kuix frame stack; true
	 * lets it pass on.
	 */
	public boolean onMessage (Object identifier, Object[] arguments)
	{		
		// Handle menu events
		/*
		 * ------------------------------------------- MENUS --------------------------------------------
		 */
		if ("select_statictab".equals(identifier))
		{
			//Show exit menu
			if(!static_selected)
			{
				// The provider values must be set before loadMenuContent, since sfm.xml reads its
				// action and title from them. The menu is reloaded only when the tab kind changes.
				dataprov.setLeftMenuValues("exitConfirm", dataprov.getLanguage().leftmenu_exitState);
				Kuix.loadMenuContent(screen.getFirstMenu(), "sfm.xml", dataprov);
				static_selected = true;
			}
			return true;
		}
		if ("select_dynamictab".equals(identifier))
		{
			//Show close tab menu
			if(static_selected)
			{
				dataprov.setLeftMenuValues("closetab", dataprov.getLanguage().leftmenu_closetabState);
				Kuix.loadMenuContent(screen.getFirstMenu(), "sfm.xml", dataprov);
				static_selected = false;
			}
			return true;
		}
		if ("closetab".equals(identifier))
		{
			closeTab();
			return false;
		}

		if ("exitConfirm".equals(identifier))
		{
			Kuix.alert(dataprov.getLanguage().exitConfirm, 192, "exit", null);
			return false;
		}

		if ("exit".equals(identifier))
		{
			parent.triggerExit(); // triggers exit in GUIControl
			return false;
		}

		/*
		 * ------------------------------------------- HELP SCREEN --------------------------------------------
		 */

		if ("help".equals(identifier))
		{
			parent.pushFrame(Constants.FRAME_HELP); // Show help screen
			return false;
		}
		
		/*
		 * ------------------------------------------- STATISTICS SCREEN --------------------------------------------
		 */

		if ("statistics".equals(identifier))
		{
			parent.pushFrame(Constants.FRAME_STATISTICS); // Show statistics screen
			return false;
		}
		
		/*
		 * ------------------------------------------- SETTINGS SCREEN --------------------------------------------
		 */

		if ("settings".equals(identifier))
		{
			parent.pushFrame(Constants.FRAME_SETTINGS); // Show settings screen
			return false;
		}

		/*
		 * ------------------------------------------- OUTGOING MESSAGES --------------------------------------------
		 */
		if ("sendMessage".equals(identifier))
		{
			// arguments[0] is the typed text and arguments[1] the tab id suffix: "broadcast" for
			// the group chat, otherwise a buddy address taken from the field's onChange.
			if (arguments[1].equals("broadcast"))
			// Message is from broadcast tab, won't have an address attached, send broadcasted message
			{
				parent.sendOutgoingMessage((String) arguments[0]);
			}
			else
				// Send unicasted message to buddy with address arguments[1] (from id of tab)
			{
				parent.sendOutgoingMessage((String) arguments[1], (String) arguments[0]);
				System.out.println("Test" + arguments[1] + arguments[0]);
			}
			
			// Input fields are named "eingabe" + id, so the same lookup serves the broadcast field
			// and every buddy field.
			TextField tf = (TextField) screen.getWidget("eingabe" + arguments[1]); // Reset the text field to empty
			tf.setText("");
			// The echo goes into the "<id>Text" list of the tab it was typed in.
			if(dataprov.getShowOwnMessages())
				writeMessageLine((String) arguments[0], parent.getFriendlyName(), (String) arguments[1]);
			return false;
		}
		
		/*
		 * ------------------------------------------- BUDDYLIST ITEMS --------------------------------------------
		 */
		if (((String) identifier).startsWith("buddy_")) // Clicked buddy in buddylist
		{
			String iden = (String) identifier;
			// Strips the 6-character "buddy_" prefix, e.g. "buddy_X" becomes "X".
			iden = iden.substring(6);
			System.out.print(iden);
			Buddy buddy = null;

			// Find buddy with the selected address
			for (int i = 0; i < buddys.length; i++)
			{
				if (iden.equals(buddys[i].getAddress()))
				{
					buddy = buddys[i];
				}
			}
			// If it exists, create a new Tab based on this buddy
			if (buddy != null)
			{
				// createNewTab does nothing if the tab exists, so a second click only refocuses
				// it.
				createNewTab(buddy);
				setActiveTab(buddy.getAddress()); // And set the focus for the new Tab
			}

			return true;
		}

		return true;
	}

	public void onAdded ()
	{
		// KUIX callback
		screen.setCurrent();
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

	/***********************************************************************
	 * This method updates the buddylist.
	 ***********************************************************************/
	public ErrCode updateBuddylist (Buddy[] buddys)
	{
		this.buddys = buddys;
		
		List li = (List) screen.getWidget("li_buddylist");
		li.removeAll();
		// Fill the list
		for (int i = 0; i < buddys.length; i++)
		{
			ListItem item = new ListItem();
			Text list_caption = new Text();
			list_caption.setText(buddys[i].getName());
			item.setOnAction("buddy_" + buddys[i].getAddress());
			item.add(list_caption);
			item.setId(buddys[i].getAddress());
			item.setStyleClass("buddy");
			li.add(item);
		}

		return new ErrCode(Constants.ERR_SUCCESS);
	}

	/**
	 * All per-buddy widget ids come from the address: "<addr>Tab", "<addr>Text" and
	 * "eingabe<addr>". Other methods find the widgets by these names. An existing "<addr>Tab"
	 * means the tab is already open.
	 */
	private void createNewTab (Buddy buddy)
	{
		TabItem tab = (TabItem) screen.getWidget(buddy.getAddress() + "Tab");

		if (tab != null)
			// Abort if the tab exists already
			return;

		// Fetch the Tab Folder where new tabs are added
		TabFolder folder = (TabFolder) screen.getWidget("main_tabfolder");

		// --- create tab
		TabItem toadd = new TabItem();
		toadd.setId(buddy.getAddress() + "Tab");
		toadd.setOnSelect("select_dynamictab");
		toadd.setLabel(buddy.getName());

		// style as standard tab
		toadd.setStyleClass("standard");

		// --- create scrollpane with inputfield and list
		ScrollPane newpane = new ScrollPane();

		// add the disply of messages
		List list = new List();
		list.setId((buddy.getAddress() + "Text"));
		list.setAttribute("autoscroll", "true");
		newpane.add(list);

		// add the textfield to newpane
		TextField textField = new TextField();
		textField.setMaxSize(Constants.MAX_TEXT_LENGTH);
		// Kuix evaluates this string on change, passing the field text and the address into
		// onMessage as arguments[0] and [1].
		textField.setOnChange("sendMessage(this.text, " + buddy.getAddress() + ")");
		textField.setId("eingabe" + buddy.getAddress());
		textField.setStyleClass("eingabe");
		newpane.add(textField);

		// --- add newpane to the tab and tab to its folder
		toadd.add(newpane);
		folder.add(toadd);
		tabs.addElement(toadd);
		// New tabs always take focus, including tabs opened by an incoming unicast message.
		setActiveTab(buddy.getAddress());
	}

	/**
	 * Ignored before the first buddylist update, and for senders not in the current list.
	 */
	public void messageOutput (String message, String from)
	{
		// Message sent to all users in this net
		// Find buddy that sent the message
		Buddy buddy = null;
		if (buddys == null)
			return;

		for (int i = 0; i < buddys.length; i++)
		{
			if (from.equals(buddys[i].getAddress()))
			{
				buddy = buddys[i];
			}
		}

		if (buddy != null)
		{
			writeMessageLine(message, buddy.getName(), "broadcast");
		}
	}

	/**
	 * Opens the sender's tab if needed, writes to "<from>Text" and vibrates when the duration is
	 * above zero. A non-numeric duration setting makes parseInt throw.
	 */
	public void messageOutputUniCast (String message, String from)
	{
		// Message sent on a unicast channel from "from"

		// Find buddy that sent the message
		Buddy buddy = null;
		if (buddys == null)
			return;

		for (int i = 0; i < buddys.length; i++)
		{
			if (from.equals(buddys[i].getAddress()))
			{
				buddy = buddys[i];
			}
		}

		if (buddy != null)
		{
			createNewTab(buddy);
			writeMessageLine(message, buddy.getName(), from);
			int msec = Integer.parseInt(dataprov.getVibrateDuration());
			if (msec > 0)
				parent.vibrate(msec);
		}
	}

	/**
	 * id picks the target list "<id>Text". A line counts as one's own when the sender name equals
	 * the friendly name.
	 */
	private void writeMessageLine (String message, String from, String id)
	{
		Widget textWidget = screen.getWidget(id + "Text");

		TextArea out = new TextArea();

		String font_size = dataprov.getFontSize();
		if(from.equals(parent.getFriendlyName()) && dataprov.getHighlightOwnMessages())
			out.setAttribute("style", "color:#0000A0; font-size:"+font_size);
		else
			out.setAttribute("style", "font-size:"+font_size);
		out.setText(from + ": " + message);

		ListItem item = new ListItem();
		item.setAttribute("style", "align:left");
		item.setStyleClass("message");
		item.add(out);

		textWidget.add(item);
	}

	/**
	 * An empty buddy_old means a new user, and a non-zero leave means the user left. Nothing is
	 * written when join/leave notices are off or when buddy_old equals buddy, even for a leave.
	 */
	public void writeBuddyMessage (String buddy, String buddy_old, int leave)
	{
		Widget textWidget = screen.getWidget("broadcastText");

		TextArea out = new TextArea();

		String font_size = dataprov.getFontSize();
		out.setAttribute("style", "color:#a00000;font-size:"+font_size);
		
		if(dataprov.getShowJoinLeave() && !buddy_old.equals(buddy))
		{
		if (leave == 0)
		{
			if (buddy_old.equals(""))
				out.setText(buddy + " " + dataprov.getLanguage().new_user);
			else if (!buddy_old.equals(buddy))
			{
				out.setText(buddy_old + " " +dataprov.getLanguage().user_changes_name+" "+ buddy);
			}

		}
		else
			out.setText(buddy + " "+dataprov.getLanguage().user_leaves);

		ListItem item = new ListItem();
		item.setAttribute("style", "align:left");
		item.setStyleClass("message");
		item.add(out);

		textWidget.add(item);
		}

	}

	public void debugOut (String message)
	{
		// Find the debug scroll pane
		ScrollPane sp = (ScrollPane) screen.getWidget("debug");

		TextArea out = new TextArea();
		out.setStyleClass("debugtext");

		out.setText(message);
		sp.add(out);
	}

	private void setActiveTab (String id)
	{
		// Set the focus for a tab based on its name.
		TabFolder folder = (TabFolder) screen.getWidget("main_tabfolder");
		TabItem tabItem = (TabItem) screen.getWidget(id + "Tab");

		folder.setCurrentTabItem(tabItem);

	}

	/**
	 * The three fixed tabs are refused by id. Any other current tab is detached and then cleaned
	 * up.
	 */
	private void closeTab ()
	{
		// Find the currently active Tab
		TabFolder folder = (TabFolder) screen.getWidget("main_tabfolder");
		TabItem tab = folder.getCurrentTabItem();
		String title = tab.getId();

		// Do not close static tabs
		if (title.equals("buddylistTab") || title.equals("gruppenchatTab") || title.equals("debugTab"))
		{
			Kuix.alert(dataprov.getLanguage().cannotCloseTab);
			return;
		}
		tab.remove();
		tab.cleanUp();
	}
}
