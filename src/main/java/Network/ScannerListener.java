package Network;

import java.util.Vector;

/**
 * 
 * interface for the Scanner class
 */
public interface ScannerListener {

    void scanCompleted(Vector service_records);

}
