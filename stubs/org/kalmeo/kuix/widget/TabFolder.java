/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * Shows its tab labels as a choice, then the current tab's content.
 */
public class TabFolder extends Widget {
    private TabItem current;
    private ChoiceGroup labels = new ChoiceGroup(null, javax.microedition.lcdui.Choice.EXCLUSIVE);

    public TabItem getCurrentTabItem() {
        Widget[] tabs = getChildren();
        if ((current == null || current.parent != this) && tabs.length > 0) {
            current = (TabItem) tabs[0];
        }
        return current;
    }

    /**
     * Makes the tab current and fires its onSelect.
     */
    public void setCurrentTabItem(TabItem tab) {
        current = tab;
        changed();
        tab.fire("onSelect");
    }

    protected void removed(Widget child) {
        if (child == current) {
            setCurrentTabItem(getCurrentTabItem());
        }
    }

    protected void collect(Screen screen, Vector items) {
        Widget[] tabs = getChildren();
        TabItem shown = getCurrentTabItem();
        for (int i = 0; i < tabs.length; i++) {
            String label = tabs[i].get("label");
            if (i == labels.size()) {
                labels.append(label, null);
            } else if (!labels.getString(i).equals(label)) {
                labels.set(i, label, null);
            }
            if (tabs[i] == shown) {
                labels.setSelectedIndex(i, true);
            }
        }
        while (labels.size() > tabs.length) {
            labels.delete(tabs.length);
        }
        screen.listen(labels, this);
        items.addElement(labels);
        if (shown != null) {
            shown.collect(screen, items);
        }
    }

    protected void stateChanged() {
        setCurrentTabItem((TabItem) getChildren()[labels.getSelectedIndex()]);
    }
}
