/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.core;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import org.kalmeo.kuix.core.model.DataProvider;
import org.kalmeo.kuix.widget.Choice;
import org.kalmeo.kuix.widget.List;
import org.kalmeo.kuix.widget.ListItem;
import org.kalmeo.kuix.widget.Menu;
import org.kalmeo.kuix.widget.MenuItem;
import org.kalmeo.kuix.widget.Option;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.kuix.widget.ScrollPane;
import org.kalmeo.kuix.widget.TabFolder;
import org.kalmeo.kuix.widget.TabItem;
import org.kalmeo.kuix.widget.Text;
import org.kalmeo.kuix.widget.TextField;
import org.kalmeo.kuix.widget.Widget;
import org.kalmeo.util.frame.FrameHandler;

/**
 * Loads screen and style files, shows alerts and sends actions to the frames.
 */
public class Kuix {
    static Display display;
    private static Screen current;
    private static boolean drawing = false;
    private static Hashtable styles = new Hashtable();
    private static FrameHandler frameHandler = new FrameHandler();

    public static FrameHandler getFrameHandler() {
        return frameHandler;
    }

    /**
     * Reads rules such as ".class { font-size: large; color: #a00000 }".
     */
    public static void loadCss(String path) {
        String css = read(path);
        int end;
        while ((end = css.indexOf('}')) >= 0) {
            String rule = css.substring(0, end);
            css = css.substring(end + 1);
            int open = rule.indexOf('{');
            String selector = rule.substring(0, open).trim();
            // Only class selectors are kept here, so rules on tag names or ids are dropped,
            // whereas Kuix style sheets also apply rules by tag name.
            if (selector.startsWith(".")) {
                styles.put(selector.substring(1), rule.substring(open + 1));
            }
        }
    }

    public static Screen loadScreen(String path, DataProvider provider) {
        return (Screen) parse(path, provider);
    }

    public static void loadMenuContent(Menu menu, String path, DataProvider provider) {
        Widget content = parse(path, provider);
        menu.removeAll();
        Widget[] items = content.getChildren();
        for (int i = 0; i < items.length; i++) {
            menu.add(items[i]);
        }
    }

    public static void alert(String message) {
        alert(message, 0, null, null);
    }

    /**
     * With an okAction the alert has OK and Cancel, which return to the
     * screen and then send okAction, or cancelAction if there is one.
     */
    public static void alert(String message, int options, final String okAction, final String cancelAction) {
        // The options argument is ignored here and the alert is always of type INFO, while Kuix
        // reads options as flags that pick the alert's kind and buttons.
        final Alert alert = new Alert(null, message, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        if (okAction != null) {
            final Command ok = new Command("OK", Command.OK, 1);
            alert.addCommand(ok);
            alert.addCommand(new Command("Cancel", Command.CANCEL, 2));
            alert.setCommandListener(new CommandListener() {
                public void commandAction(Command c, Displayable d) {
                    display.setCurrent(current.getForm());
                    processAction(null, c == ok ? okAction : cancelAction);
                }
            });
        }
        // after the menu that sent the action has given the screen back
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, current.getForm());
            }
        });
    }

    public static void setCurrent(Screen screen) {
        current = screen;
        display.setCurrent(screen.getForm());
        refresh();
    }

    public static boolean isCurrent(Screen screen) {
        return screen == current;
    }

    /**
     * Draws the shown screen again, on the event thread.
     */
    public static void refresh() {
        synchronized (Kuix.class) {
            if (drawing || current == null) {
                return;
            }
            drawing = true;
        }
        display.callSerially(new Runnable() {
            public void run() {
                synchronized (Kuix.class) {
                    drawing = false;
                }
                current.draw();
            }
        });
    }

    /**
     * Sends an action such as "sendMessage(this.text, broadcast)" to the
     * frames: this.text and this.value are the widget's text and value.
     */
    public static void processAction(Widget widget, String action) {
        if (action == null) {
            return;
        }
        int open = action.indexOf('(');
        Vector arguments = new Vector();
        if (open >= 0) {
            String list = action.substring(open + 1, action.lastIndexOf(')')) + ",";
            action = action.substring(0, open);
            int comma;
            while ((comma = list.indexOf(',')) >= 0) {
                String argument = list.substring(0, comma).trim();
                list = list.substring(comma + 1);
                if (argument.equals("this.text")) {
                    argument = widget.getText();
                } else if (argument.equals("this.value")) {
                    argument = widget.getValue();
                }
                arguments.addElement(argument);
            }
        }
        Object[] array = new Object[arguments.size()];
        arguments.copyInto(array);
        frameHandler.processMessage(action.trim(), array);
    }

    /**
     * The font after the widget's style, then its style class.
     */
    public static Font getFont(String style, String styleClass) {
        if (styleClass != null && styles.get(styleClass) != null) {
            style = style + ";" + styles.get(styleClass);
        }
        int size = Font.SIZE_SMALL;
        int at = style.indexOf("font-size:");
        if (at >= 0) {
            String value = style.substring(at + 10).trim();
            if (value.startsWith("medium")) {
                size = Font.SIZE_MEDIUM;
            } else if (value.startsWith("large")) {
                size = Font.SIZE_LARGE;
            }
        }
        // Any color only makes the font bold, because this stub paints no colors, whereas Kuix
        // draws its widgets in the colors given.
        int face = style.indexOf("color:") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        return Font.getFont(Font.FACE_SYSTEM, face, size);
    }

    /**
     * The widget an element of the screen files stands for.
     */
    private static Widget create(String tag) {
        if (tag.equals("screen")) {
            return new Screen();
        } else if (tag.equals("menu")) {
            return new Menu();
        } else if (tag.equals("menuItem")) {
            return new MenuItem();
        } else if (tag.equals("tabFolder")) {
            return new TabFolder();
        } else if (tag.equals("tabItem")) {
            return new TabItem();
        } else if (tag.equals("scrollPane")) {
            return new ScrollPane();
        } else if (tag.equals("list")) {
            return new List();
        } else if (tag.equals("listItem")) {
            return new ListItem();
        } else if (tag.equals("text")) {
            return new Text();
        } else if (tag.equals("textField")) {
            return new TextField();
        } else if (tag.equals("choice")) {
            return new Choice();
        } else if (tag.equals("option")) {
            return new Option();
        }
        // Tags outside this list throw here, while Kuix also has other widgets, such as buttons
        // and containers.
        throw new RuntimeException("unknown widget " + tag);
    }

    private static String read(String path) {
        try {
            Reader in = new InputStreamReader(Kuix.class.getResourceAsStream("/" + path), "UTF-8");
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = in.read()) >= 0) {
                text.append((char) c);
            }
            in.close();
            return text.toString();
        } catch (Exception ex) {
            throw new RuntimeException(path + ": " + ex);
        }
    }

    private static Widget parse(String path, DataProvider provider) {
        String xml = read(path);
        int[] at = { xml.indexOf('<') };
        while (xml.startsWith("<?", at[0]) || xml.startsWith("<!", at[0])) {
            at[0] = xml.indexOf('<', xml.indexOf('>', at[0]));
        }
        return load(xml, at, provider);
    }

    /**
     * An element is a widget of the class with its name, its attributes
     * and its text are the widget's.
     */
    private static Widget load(String xml, int[] at, DataProvider provider) {
        int end = at[0] + 1;
        while (" \t\r\n/>".indexOf(xml.charAt(end)) < 0) {
            end++;
        }
        Widget widget = create(xml.substring(at[0] + 1, end));
        widget.setDataProvider(provider);
        at[0] = end;
        while (xml.charAt(at[0]) != '>') {
            if (xml.startsWith("/>", at[0])) {
                at[0] += 2;
                return widget;
            }
            int equals = xml.indexOf('=', at[0]);
            if (equals < 0 || equals > xml.indexOf('>', at[0])) {
                at[0]++;
                continue;
            }
            int open = xml.indexOf('"', equals);
            int close = xml.indexOf('"', open + 1);
            widget.setAttribute(xml.substring(at[0], equals).trim(), xml.substring(open + 1, close));
            at[0] = close + 1;
        }
        at[0]++;
        String text = "";
        while (true) {
            int next = xml.indexOf('<', at[0]);
            text += xml.substring(at[0], next);
            at[0] = next;
            if (xml.startsWith("</", next)) {
                at[0] = xml.indexOf('>', next) + 1;
                break;
            } else if (xml.startsWith("<!--", next)) {
                at[0] = xml.indexOf("-->", next) + 3;
            } else {
                widget.add(load(xml, at, provider));
            }
        }
        if (text.trim().length() > 0) {
            widget.setText(text.trim());
        }
        return widget;
    }
}
