/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

public class TabItem extends Widget {

    public void setLabel(String label) {
        setAttribute("label", label);
    }

    public void setOnSelect(String action) {
        setAttribute("onSelect", action);
    }
}
