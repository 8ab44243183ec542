/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

/**
 * With autoscroll it shows its newest item first, after the widgets beside it,
 * so that new items leave the place of those widgets as it is.
 */
public class List extends Widget {

    protected void collect(Screen screen, Vector items) {
        Widget[] widgets = getChildren();
        for (int i = 0; i < widgets.length; i++) {
            widgets[isAutoscroll() ? widgets.length - 1 - i : i].collect(screen, items);
        }
    }

    boolean isAutoscroll() {
        return "true".equals(get("autoscroll"));
    }
}
