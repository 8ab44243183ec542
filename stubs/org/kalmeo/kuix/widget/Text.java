/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

public class Text extends Widget {

    protected void collect(Screen screen, Vector items) {
        items.addElement(textItem(getText()));
    }
}
