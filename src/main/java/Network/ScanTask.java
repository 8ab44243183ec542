package Network;

import java.util.TimerTask;

/**
 * This TimerTask is called periodically from the timer in NetworkControl. If 
 * the connection count ist less than the maximum the scanning routime in 
 * NetworkControl is started in some timeslots
 * 
 */
public class ScanTask extends TimerTask{
    private NetworkControl network;
    private int count = 0;
    
    public ScanTask(NetworkControl network){
        this.network = network;
    }

    public void run() {
        int num_con = network.getConnectionCount();
        int conn_max = network.conn_max;
        // check if we need new connections
        if(num_con < conn_max) {
            // start scanning if there are no connections
            if(num_con == 0) {
                network.startScan();
            } else if(count % 5 == 0 && num_con == 1) {
                // if only one connection scan evey 5th time
                network.startScan();
            } else if(count % 10 == 0 && num_con > 1) {
                // if at least 2 connections scan every 10 times
                network.startScan();
            }
        }
        count = ((count + 1) % 10);

        // force garbage collection to save enough memory for routing, scanning
        System.gc();
    
    }
	
}
