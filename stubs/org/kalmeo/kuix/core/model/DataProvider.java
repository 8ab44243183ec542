/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.core.model;

import org.kalmeo.kuix.core.Kuix;

/**
 * Values for the @{name} placeholders of the screen files.
 */
public abstract class DataProvider {

    protected abstract Object getUserDefinedValue(String property);

    public Object getValue(String property) {
        return getUserDefinedValue(property);
    }

    /**
     * Values are read when a screen is drawn: draw the shown one again.
     */
    public void dispatchUpdateEvent(String property) {
        Kuix.refresh();
    }
}
