/*
 * Lifecycle calls shared by the core and GUI controllers, each returning an ErrCode.
 */
package Datatypes;

/**
 *
 * @see Toothfairy, MIDlet
 */
public interface ApplicationControl
{
    ErrCode startApp();
    ErrCode pauseApp();
    ErrCode endApp();
}
