/*
 * Wraps an integer result code and gives it a readable name.
 */
package Datatypes;

/**
 *
 * @see Toothfairy, MIDlet
 */
public class ErrCode
{
    private int error_code;

    public ErrCode(int errcode)
    {
        error_code = errcode;
    }

    public String getStringRep()
    {
        String output;
        // Only the two result codes in Constants get names, so any other code, such as 7, yields
        // "Not specified".
        switch(error_code)
        {
            case Constants.ERR_FAILURE: output = "ERR_FAILURE"; break;
            case Constants.ERR_SUCCESS: output = "ERR_SUCCESS"; break;
            default: output = "Not specified"; break;
        }
        return output;
    }
}
