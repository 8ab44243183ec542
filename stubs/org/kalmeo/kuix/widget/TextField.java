/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.Item;

/**
 * An lcdui text field; the screen's OK command fires its onChange.
 */
public class TextField extends Widget {
    private javax.microedition.lcdui.TextField field;

    public void setText(String text) {
        super.setText(text);
        if (field != null) {
            field.setString(text);
        }
    }

    public String getText() {
        return field == null ? super.getText() : field.getString();
    }

    public void setMaxSize(int size) {
        setAttribute("maxSize", String.valueOf(size));
    }

    public void setOnChange(String action) {
        setAttribute("onChange", action);
    }

    protected void collect(Screen screen, Vector items) {
        if (field == null) {
            String size = get("maxSize");
            field = new javax.microedition.lcdui.TextField(get("label"), getText(),
                    size == null ? 150 : Integer.parseInt(size), javax.microedition.lcdui.TextField.ANY);
            field.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
        }
        screen.listen(field, this);
        items.addElement(field);
    }
}
