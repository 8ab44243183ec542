/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.kuix.widget;

import java.util.Vector;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows its text as one custom lcdui item, made once and reused, that wraps the text by words in
 * the widget's font to four pixels less than the form's width and invalidates and repaints only
 * when the wrapped lines or the font change.
 */
public class Text extends Widget {

    protected void collect(Screen screen, Vector items) {
        if (item == null) {
            item = new Lines(screen.getForm().getWidth() - 4);
        }
        ((Lines) item).show(getText(), font());
        items.addElement(item);
    }

    /**
     * The text in its font, wrapped to the screen's width: lcdui's
     * StringItem.setFont does nothing on MicroEmulator.
     */
    static class Lines extends CustomItem {
        private int width;
        private Font font;
        private Vector lines = new Vector();

        Lines(int width) {
            super(null);
            this.width = width;
        }

        void show(String text, Font font) {
            Vector wrapped = new Vector();
            String line = "";
            text = text == null ? "" : text + " ";
            int space;
            while ((space = text.indexOf(' ')) >= 0) {
                String word = text.substring(0, space);
                text = text.substring(space + 1);
                if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                    wrapped.addElement(line);
                    line = word;
                } else {
                    line = line.length() == 0 ? word : line + " " + word;
                }
            }
            wrapped.addElement(line);
            if (!wrapped.equals(lines) || font != this.font) {
                lines = wrapped;
                this.font = font;
                invalidate();
                repaint();
            }
        }

        protected int getMinContentWidth() {
            return width;
        }

        protected int getMinContentHeight() {
            return lines.size() * font.getHeight();
        }

        protected int getPrefContentWidth(int height) {
            return width;
        }

        protected int getPrefContentHeight(int width) {
            return getMinContentHeight();
        }

        protected void paint(Graphics g, int w, int h) {
            g.setColor(0);
            g.setFont(font);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), 0, i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
