/*
 * Holds shared integer codes: success and failure results, identifiers for five GUI frames, three
 * message delivery kinds, and a text length limit.
 */
package Datatypes;

public class Constants
{
    /**
     * ErrCode turns these two values into their names.
     */
    public static final int ERR_FAILURE = 0;
    public static final int ERR_SUCCESS = 1;
    
    public static final int FRAME_MAIN = 1;
    public static final int FRAME_STATISTICS = 2;
    public static final int FRAME_HELP = 3;
    public static final int FRAME_START = 4;
    public static final int FRAME_SETTINGS = 5;

    public static final int MSG_BROADCAST = 0;
    public static final int MSG_UNICAST = 1;
    public static final int MSG_MULTICAST = 2;
    
    public static final int MAX_TEXT_LENGTH = 150;
}
