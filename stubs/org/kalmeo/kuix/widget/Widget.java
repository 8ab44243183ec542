/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.core.model.DataProvider;

/**
 * A widget: attributes, children, and the lcdui items that show it.
 */
public class Widget {
    /**
     * Keeps a widget's attributes and children and turns the tree into lcdui items: collect walks
     * the children and puts each autoscrolling List after its other siblings; get replaces each
     * @{name} through the data provider; and a change makes Kuix refresh only when the widget sits
     * under the current Screen and inside no TabFolder item other than the current one.
     */
    protected Widget parent;
    private Vector children = new Vector();
    private Hashtable attributes = new Hashtable();
    private DataProvider provider;
    protected Item item;

    public void add(Widget widget) {
        widget.parent = this;
        children.addElement(widget);
        changed();
    }

    public void remove() {
        Widget from = parent;
        if (from != null) {
            from.children.removeElement(this);
            parent = null;
            from.removed(this);
            from.changed();
        }
    }

    public void removeAll() {
        children.removeAllElements();
        changed();
    }

    public void cleanUp() {
    }

    /**
     * @return the descendant with this id, null if there is none
     */
    public Widget getWidget(String id) {
        Widget[] widgets = getChildren();
        for (int i = 0; i < widgets.length; i++) {
            Widget found = id.equals(widgets[i].getId()) ? widgets[i] : widgets[i].getWidget(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Widget[] getChildren() {
        synchronized (children) {
            Widget[] widgets = new Widget[children.size()];
            children.copyInto(widgets);
            return widgets;
        }
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    public String getId() {
        return (String) attributes.get("id");
    }

    public void setStyleClass(String styleClass) {
        setAttribute("class", styleClass);
    }

    public void setText(String text) {
        setAttribute("text", text);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
        changed();
    }

    public void setDataProvider(DataProvider provider) {
        this.provider = provider;
    }

    /**
     * @return the attribute, each @{name} in it replaced by the data provider's value
     */
    public String get(String name) {
        String value = (String) attributes.get(name);
        int at;
        while (value != null && provider != null && (at = value.indexOf("@{")) >= 0) {
            int end = value.indexOf('}', at);
            value = value.substring(0, at) + provider.getValue(value.substring(at + 2, end)) + value.substring(end + 1);
        }
        return value;
    }

    public String getText() {
        return get("text");
    }

    public String getValue() {
        return get("value");
    }

    protected void removed(Widget child) {
    }

    /**
     * Draws the screen again if this widget is shown.
     */
    protected void changed() {
        Widget widget = this;
        while (widget.parent != null) {
            if (widget.parent instanceof TabFolder && ((TabFolder) widget.parent).getCurrentTabItem() != widget) {
                return;
            }
            widget = widget.parent;
        }
        if (widget instanceof Screen && Kuix.isCurrent((Screen) widget)) {
            Kuix.refresh();
        }
    }

    protected void fire(String attribute) {
        Kuix.processAction(this, get(attribute));
    }

    /**
     * Adds the items that show this widget.
     */
    protected void collect(Screen screen, Vector items) {
        Widget[] widgets = getChildren();
        for (int i = 0; i < 2 * widgets.length; i++) {
            Widget widget = widgets[i % widgets.length];
            boolean last = widget instanceof List && ((List) widget).isAutoscroll();
            if (last == i >= widgets.length) {
                widget.collect(screen, items);
            }
        }
    }

    protected Font font() {
        String style = get("style");
        return Kuix.getFont(style == null ? "" : style, get("class"));
    }

    protected void stateChanged() {
    }
}
