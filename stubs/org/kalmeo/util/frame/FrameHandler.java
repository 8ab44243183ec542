/*
 * Stand-in for the Kuix UI framework (org.kalmeo.*), which no registry serves:
 * a plain rendering onto lcdui, written from Toothfairy's calls only.
 */
package org.kalmeo.util.frame;

import java.util.Vector;

/**
 * The stack of frames; a widget's action goes to them from the top down.
 */
public class FrameHandler {
    private Vector frames = new Vector();

    public synchronized void pushFrame(Frame frame) {
        if (frames.contains(frame)) {
            return;
        }
        frames.addElement(frame);
        frame.onAdded();
    }

    public void removeFrame(Frame frame) {
        if (frames.removeElement(frame)) {
            frame.onRemoved();
        }
    }

    public void processMessage(Object identifier, Object[] arguments) {
        Frame[] stack = new Frame[frames.size()];
        frames.copyInto(stack);
        for (int i = stack.length - 1; i >= 0; i--) {
            if (!stack[i].onMessage(identifier, arguments)) {
                return;
            }
        }
    }
}
