/*
 * Manages one Bluetooth stream connection to a neighbouring device. The constructor exchanges
 * route packets as a handshake, records which addresses are reachable through this link, registers
 * with the SocketHandler and starts the reading thread, which passes every received packet to the
 * handler. Outgoing packets go to a SendQueue thread that buffers them in a ring and writes them
 * in order. A read or write failure calls destroy, which unregisters the connection, stops the
 * queue and closes the streams shortly afterwards through a timer.
 */
package Network;

import Interfaces.IntNetwork;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.StreamConnection;

/**
 * class combining a sending and receiving thread
 */
public class Interface extends Thread {
    private InputStream is;
    private OutputStream os;
    private SocketHandler handler;
    private Debug debug;
    private boolean running = true;
    private StreamConnection connection;

    public String remote_addr; // address of connected device
    /**
     * Starts with only remote_addr and is extended once with the addresses in the peer's handshake
     * reply.
     */
    public String[] reachable; // all devices directly or indirectly reachable over this connection

    private SendQueue send_queue;

    /**
     * Writer thread that owns the output side. Packets wait in ringbuffer between queue and
     * emptyBuffer, and all buffer access happens under this object's lock.
     */
    private static class SendQueue extends Thread implements Globals {
        private OutputStream os;
        private Packet[] ringbuffer;
        /**
         * in_pos is the next free slot and send_pos the next packet to write. Equal positions mean
         * empty, so at most RINGBUFFER_SIZE - 1 packets are held.
         */
        private int in_pos;
        private int send_pos;
        private boolean running = false;
        private Interface parent;
        private Debug debug;

        public SendQueue(OutputStream os, Interface parent) {
            super();
            ringbuffer = new Packet[RINGBUFFER_SIZE];
            in_pos = 0;
            send_pos = 0;
            running = false;
            this.os = os;
            this.parent = parent;
            this.debug = Debug.getInstance();
            running = true;
            start();
        }

        public void run() {
            while (running) {
                synchronized (this) {
                    try {
                        // Wakes at least every 500 ms, or earlier when queue notifies, and then
                        // writes out whatever is buffered.
                        wait(500);
                        if (running == false) {
                            break;
                        }
                    } catch (InterruptedException ex) {
                        debug.exception(ex);
                    }
                    emptyBuffer();
                }
            }
        }

        public void queue(Packet packet) {
            insertPacket(packet);
            try {
                synchronized (this) {
                    notify();
                }
            } catch (IllegalMonitorStateException ex) {
                debug.exception(ex);
            }
        }

        private synchronized void insertPacket(Packet packet) {
            // full: send what is queued first, else in_pos would reach send_pos
            if ((in_pos + 1) % RINGBUFFER_SIZE == send_pos) {
                // For example, with size 8, send_pos 0 and in_pos 7, (7 + 1) % 8 equals send_pos,
                // so the buffer is written out before slot 7 is filled.
                emptyBuffer();
            }
            ringbuffer[in_pos] = packet;
            in_pos = (in_pos + 1) % RINGBUFFER_SIZE;
        }

        private synchronized void emptyBuffer() {
            // Counts the queued packets. For example, size 8, send_pos 6 and in_pos 2 gives 8 - 6
            // + 2 = 4; equal positions leave 0.
            int fill = 0;
            if (send_pos < in_pos) {
                fill = in_pos - send_pos;
            } else if (send_pos > in_pos) {
                fill = RINGBUFFER_SIZE - send_pos + in_pos;
            }
            if (fill > 5) {
                debug.writeLine("buffer warning: " + fill);
            }
            // Created with this connection and 10000 around the blocking writes, and destroyed
            // once the loop ends.
            Watchdog watchdog = new Watchdog(parent, 10000);
            while (send_pos != in_pos && running == true) {
                Packet packet = ringbuffer[send_pos];
                try {
                    os.write(packet.byte_data, 0, packet.len);
                    os.flush();
                } catch (Exception ex) {
                    // After a failed write running is false, so the loop stops after clearing this
                    // slot and any later packets stay in the buffer.
                    running = false;
                    debug.exception(ex);
                    parent.destroy();
                }
                ringbuffer[send_pos] = null;
                send_pos = (send_pos + 1) % RINGBUFFER_SIZE;
            }
            watchdog.destroy();
        }

        public void destroy() {
            running = false;
            synchronized (this) {
                notify();
            }
        }
    }


    public Interface(StreamConnection conn, SocketHandler handler) throws Exception {
        boolean fine = true;
        debug = Debug.getInstance();
        this.handler = handler;
        // Any exception from here on that isn't caught below propagates out of the constructor, so
        // no usable Interface results.
        RemoteDevice dev = RemoteDevice.getRemoteDevice(conn);
        remote_addr = dev.getBluetoothAddress();
        connection = conn;

        reachable = new String[1];
        reachable[0] = remote_addr;

        debug.writeLine("ct created " + remote_addr);

        is = conn.openInputStream();
        os = conn.openOutputStream();

        // exchange route info with the remote device as handshake
        Packet helo = PacketFactory.createRoutePacket(PacketFactory.PACKET_ROUTE_HELO, handler.getAllKnownNodes());
        // Covers the blocking write and read of the handshake.
        Watchdog watchdog = new Watchdog(this, 10000);
        try {
            os.write(helo.byte_data, 0, helo.len);
            os.flush();
            // The reply overwrites helo's own buffer, and len becomes the number of bytes read,
            // which parseRouteInfo then works from.
            helo.len = is.read(helo.byte_data);
        } catch (Exception ex) {
            fine = false;
            destroy();
        }
        watchdog.destroy();
        // On failure destroy has already run and nothing more is set up: send_queue stays null and
        // the reading thread is not started.
        if (fine) {
            debug.writeLine("conn. seems fine");
            reachable = addRoutes(reachable, PacketFactory.parseRouteInfo(helo));
            String[] routes = PacketFactory.parseRouteInfo(helo);
            for (int i = 0; i < routes.length; i++) {
                // Only addresses whose names NameResolution already has are announced to the core
                // as buddies.
                if (NameResolution.getInstance().isResolved(routes[i])) {
                    IntNetwork.getInstance().addBuddy(routes[i], NameResolution.getInstance().getName(routes[i]));
                }
            }

            // Order matters: the queue exists before the handler learns of this connection, so
            // sends made from newConnection are queued rather than skipped.
            send_queue = new SendQueue(os, this);
            handler.newConnection(this);
            synchronized (this) {
                start();
            }
        }
    }

    private String[] addRoutes(String[] current, String[] extra) {
        String[] result = new String[current.length + extra.length];
        for (int i = 0; i < current.length; i++) {
            result[i] = current[i];
        }
        for (int i = 0; i < extra.length; i++) {
            result[i + current.length] = extra[i];
        }
        return result;
    }

    public void run() {
        boolean fine = true;
        // One Packet is reused for every read, so each read overwrites the byte_data the handler
        // received last time.
        Packet packet = new Packet();
        packet.remote_addr = remote_addr;
        while (running) {
            // read input
            try {
                packet.len = is.read(packet.byte_data);
                // A negative length means end of stream; it is turned into an exception so it
                // shares the failure path below.
                if (packet.len < 0) {
                    throw new Exception("connection closed by remote device");
                }
            } catch (Exception ex) {
                fine = false;
                debug.exception(ex);
                // destroy clears running, so the loop ends, and fine stays false so the failed
                // read is not handed to the handler.
                destroy();
            }
            if (fine) {
                handler.packetReceived(packet);
                NetworkControl.getInstance().addIncomingBytes(packet.len);
            }
        }
    }

    /**
     * Two Interfaces are equal when they have the same remote_addr, whatever their streams.
     */
    public synchronized boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass().equals(getClass())) {
            Interface t = (Interface) obj;
            if (remote_addr.equals(t.remote_addr)) {
                return true;
            }
        }
        return false;
    }

    public void send(Packet packet) {
        // Bytes are counted even when send_queue is null and the packet is not queued.
        NetworkControl.getInstance().addOutgoingBytes(packet.len);
        if (send_queue != null) {
            send_queue.queue(packet);
        }
    }

    // not synchronized: a failing SendQueue calls it holding its own lock
    public void destroy() {
        running = false;
        handler.connectionClosed(this);
        if (send_queue != null) {
            send_queue.destroy();
        }
        new ConnectionCloser(this, connection);
    }

    /**
     * Closes the streams and then the connection 100 ms after destroy, on a separate Timer thread,
     * so destroy returns without waiting for the close.
     */
    static class ConnectionCloser extends TimerTask {
        StreamConnection conn;
        Timer timer;
        private final Interface parent;

        ConnectionCloser(Interface parent, StreamConnection conn) {
            super();
            this.parent = parent;
            this.conn = conn;
            timer = new Timer();
            timer.schedule(this, 100);
        }

        public void run() {
            try {
                if (parent.is != null) {
                    parent.is.close();
                }
                if (parent.os != null) {
                    parent.os.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
                parent.debug.exception(ex);
            }
        }
    }
}
