/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * An item with an action shows as a box to tick, unlike tabs and choices:
 * ticking it fires the action.
 */
public class ListItem extends Widget {

    public void setOnAction(String action) {
        setAttribute("onAction", action);
    }

    protected void collect(Screen screen, Vector items) {
        if (get("onAction") == null) {
            super.collect(screen, items);
            return;
        }
        String text = getText();
        Widget[] widgets = getChildren();
        for (int i = 0; text == null && i < widgets.length; i++) {
            text = widgets[i].getText();
        }
        if (item == null) {
            item = new ChoiceGroup(null, javax.microedition.lcdui.Choice.MULTIPLE);
            ((ChoiceGroup) item).append(text, null);
        }
        ((ChoiceGroup) item).set(0, text, null);
        ((ChoiceGroup) item).setFont(0, font());
        screen.listen(item, this);
        items.addElement(item);
    }

    protected void stateChanged() {
        ((ChoiceGroup) item).setSelectedIndex(0, false);
        fire("onAction");
    }
}
