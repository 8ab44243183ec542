/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import org.kalmeo.kuix.core.Kuix;

/**
 * A screen is a Form; the items of its menus are the Form's commands, the
 * first menu's on the left.
 */
public class Screen extends Widget implements CommandListener, ItemStateListener {
    private Form form = new Form("");
    private Hashtable actions = new Hashtable();
    private Hashtable listeners = new Hashtable();
    private String menus = "";

    public Screen() {
        form.setCommandListener(this);
        form.setItemStateListener(this);
    }

    public void setCurrent() {
        Kuix.setCurrent(this);
    }

    public Menu getFirstMenu() {
        Widget[] widgets = getChildren();
        for (int i = 0; i < widgets.length; i++) {
            if (widgets[i] instanceof Menu) {
                return (Menu) widgets[i];
            }
        }
        return null;
    }

    public Form getForm() {
        return form;
    }

    void listen(Item item, Widget widget) {
        listeners.put(item, widget);
    }

    /**
     * Brings the Form up to date with the widgets, changing only what differs.
     */
    public synchronized void draw() {
        Vector items = new Vector();
        form.setTitle(get("title"));
        listeners.clear();
        collect(this, items);
        int focus = focus(-1, false);
        Item focused = focus >= 0 && focus < form.size() ? form.get(focus) : null;
        int same = 0;
        while (same < items.size() && same < form.size() && form.get(same) == items.elementAt(same)) {
            same++;
        }
        while (form.size() > same) {
            form.delete(same);
        }
        for (int i = same; i < items.size(); i++) {
            form.append((Item) items.elementAt(i));
        }
        if (items.indexOf(focused) >= 0) {
            focus(items.indexOf(focused), false);
        } else if (focused != null && focus < items.size()) {
            focus(focus, true);
        }
        drawMenus(items);
    }

    /**
     * MicroEmulator's Form keeps the focus by index and ignores
     * Display.setCurrentItem: the focus moves with the focused item, or goes
     * to the item now in its place.
     * @return the index of the focused item
     */
    private int focus(int index, boolean move) {
        try {
            Field field = Form.class.getDeclaredField("focusItemIndex");
            Method setFocus = Item.class.getDeclaredMethod("setFocus", new Class[] { boolean.class });
            field.setAccessible(true);
            setFocus.setAccessible(true);
            if (move) {
                setFocus.invoke(form.get(index), new Object[] { Boolean.TRUE });
            }
            if (index >= 0) {
                field.setInt(form, index);
            }
            return field.getInt(form);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * The Form's commands: OK for each text field shown, which fires its
     * onChange, then the items of the menus.
     */
    private void drawMenus(Vector items) {
        Vector entries = new Vector();
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof javax.microedition.lcdui.TextField) {
                entries.addElement(listeners.get(items.elementAt(i)));
            }
        }
        Widget[] widgets = getChildren();
        for (int i = 0; i < widgets.length; i++) {
            if (widgets[i] instanceof Menu) {
                Widget[] menu = widgets[i].getChildren();
                for (int j = 0; j < menu.length; j++) {
                    entries.addElement(menu[j]);
                }
            }
        }
        String labels = entries.toString();
        for (int i = 0; i < entries.size(); i++) {
            labels += ((Widget) entries.elementAt(i)).getText() + ";";
        }
        if (labels.equals(menus)) {
            return;
        }
        menus = labels;
        for (java.util.Enumeration e = actions.keys(); e.hasMoreElements();) {
            form.removeCommand((Command) e.nextElement());
        }
        actions.clear();
        for (int i = 0; i < entries.size(); i++) {
            Widget entry = (Widget) entries.elementAt(i);
            Command command;
            if (entry instanceof TextField) {
                command = new Command("OK", Command.OK, 0);
            } else {
                command = new Command(entry.getText(), entry.parent == getFirstMenu() ? Command.BACK : Command.SCREEN, i + 1);
            }
            actions.put(command, entry);
            form.addCommand(command);
        }
    }

    protected void collect(Screen screen, Vector items) {
        Widget[] widgets = getChildren();
        for (int i = 0; i < widgets.length; i++) {
            if (!(widgets[i] instanceof Menu)) {
                widgets[i].collect(screen, items);
            }
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        Widget entry = (Widget) actions.get(command);
        if (entry != null) {
            entry.fire(entry instanceof TextField ? "onChange" : "onAction");
        }
    }

    public void itemStateChanged(Item item) {
        Widget widget = (Widget) listeners.get(item);
        if (widget != null) {
            widget.stateChanged();
        }
    }
}
