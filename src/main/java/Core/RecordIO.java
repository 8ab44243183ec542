/*
 * Keeps strings in one MIDP record store, one string a record, stored as UTF-8 bytes. The
 * constructor opens the store, and every later call goes through the store field. Each call
 * catches any exception and reports it as an ERR_FAILURE code, -1 or "" instead of throwing. After
 * closeRecordStore the field is null, so later reads and writes fail in that way.
 * deleteRecordStore uses only the name.
 */
package Core;

import Datatypes.Constants;
import Datatypes.ErrCode;

import javax.microedition.rms.RecordStore;

/**
 * One record store of strings, one a record, UTF-8.
 * @see CoreControl
 */
public class RecordIO
{
    private String name;
    private RecordStore store;

    /**
     * Opens the store; a store that does not exist and is not to be
     * created stays closed.
     */
    public RecordIO(String name, boolean create)
    {
        this.name = name;
        try
        {
            store = RecordStore.openRecordStore(name, create);
        }
        catch(Exception e)
        {
            // A null store is the closed state; later calls then fail inside their try blocks and
            // return their failure values.
            store = null;
        }
    }

    /**
     * @return the number of records, -1 while closed
     */
    public int getNumberOfRecords()
    {
        try
        {
            return store.getNumRecords();
        }
        catch(Exception e)
        {
            return -1;
        }
    }

    public ErrCode addSingleRecord(String record)
    {
        try
        {
            byte[] data = record.getBytes("UTF-8");
            store.addRecord(data, 0, data.length);
            return new ErrCode(Constants.ERR_SUCCESS);
        }
        catch(Exception e)
        {
            return new ErrCode(Constants.ERR_FAILURE);
        }
    }

    public ErrCode addRecordArray(String[] records)
    {
        ErrCode e = new ErrCode(Constants.ERR_SUCCESS);
        // A failed record does not stop the loop: with three records where the second fails, the
        // other two are still added and the result is ERR_FAILURE.
        for(int i = 0; i < records.length; i++)
        {
            if(addSingleRecord(records[i]).getStringRep().equals("ERR_FAILURE"))
            {
                e = new ErrCode(Constants.ERR_FAILURE);
            }
        }
        return e;
    }

    public ErrCode saveToRecord(String record, int record_id)
    {
        try
        {
            byte[] data = record.getBytes("UTF-8");
            // record_id is a record store ID, which starts at 1, not an index from 0.
            store.setRecord(record_id, data, 0, data.length);
            return new ErrCode(Constants.ERR_SUCCESS);
        }
        catch(Exception e)
        {
            return new ErrCode(Constants.ERR_FAILURE);
        }
    }

    public String loadFromRecord(int record_id)
    {
        try
        {
            return new String(store.getRecord(record_id), "UTF-8");
        }
        catch(Exception e)
        {
            // A missing ID or a closed store also gives "", which looks the same as an empty
            // stored string.
            return "";
        }
    }

    public ErrCode closeRecordStore()
    {
        try
        {
            store.closeRecordStore();
        }
        catch(Exception e)
        {
        }
        // The store counts as closed even when closing threw, so this call always reports success.
        store = null;
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode deleteRecordStore()
    {
        try
        {
            RecordStore.deleteRecordStore(name);
            return new ErrCode(Constants.ERR_SUCCESS);
        }
        catch(Exception e)
        {
            return new ErrCode(Constants.ERR_FAILURE);
        }
    }
}
