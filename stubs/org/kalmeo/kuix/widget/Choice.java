/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;

/**
 * A choice of its Option children, each with a value; onChange fires when
 * another is chosen.
 */
public class Choice extends Widget {

    public String getValue() {
        return getChildren()[((ChoiceGroup) item).getSelectedIndex()].get("value");
    }

    protected void collect(Screen screen, Vector items) {
        if (item == null) {
            ChoiceGroup group = new ChoiceGroup(get("label"), javax.microedition.lcdui.Choice.EXCLUSIVE);
            Widget[] options = getChildren();
            for (int i = 0; i < options.length; i++) {
                group.append(options[i].getText(), null);
                if (options[i].get("value").equals(get("value"))) {
                    group.setSelectedIndex(i, true);
                }
            }
            item = group;
        }
        screen.listen(item, this);
        items.addElement(item);
    }

    protected void stateChanged() {
        fire("onChange");
    }
}
