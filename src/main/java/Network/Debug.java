/*
 * Writes debug lines through a lazily created singleton, sending each line to the network layer's
 * debug output and to standard output, prefixed with the node's friendly name. Exceptions are
 * reported by their message, or by a fixed placeholder when the message is null, and then by a
 * stack trace.
 */
package Network;

import Interfaces.IntNetwork;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class Debug {
    private static Debug instance = null;
    private Form output;

    private Debug() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Debug getInstance() {
        if (instance == null) {
            instance = new Debug();
        }
        return instance;
    }

    public void setOutput(Form output) {
        this.output = output;
    }

    /**
     * Synchronized so that lines from different threads are written one whole line at a time.
     */
    public synchronized void writeLine(String line) {
        IntNetwork.getInstance().debugOut(line);
        System.out.println(IntNetwork.getInstance().getFriendlyName() + ": " + line);

    }

    /**
     * A null exception is ignored.
     */
    public void exception(Exception e) {
        if (e != null) {
            if (e.getMessage() != null) {
                writeLine(e.getMessage());
                e.printStackTrace();
            } else {
                writeLine("unknown exception");
                e.printStackTrace();
            }
        }
    }

    private StringItem formatString(String line) {
        StringItem item = new StringItem(null, line);
        item.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        return item;
    }
}
