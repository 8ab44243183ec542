/*
 * Data holder for one message: the sender, an array of destinations and the text, all in public
 * mutable fields.
 */
package Network;

public class Message {
    public String src;
    public String[] dest;
    public String text;

    public Message(String src, String[] dest, String text) {
        this.src = src;
        this.dest = dest;
        this.text = text;
    }

    /**
     * Leaves every field null until a caller assigns it.
     */
    public Message() {
    }
}
