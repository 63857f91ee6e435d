/*
 * Keeps one process-wide RFCOMM connection: connect opens it on its own thread, which then stays
 * in a read loop until the stream fails. Each message is sent as a 4-byte length followed by its
 * bytes and read back the same way. State moves from NONE to CONNECTING to CONNECTED, and back to
 * NONE on any failure, and every change, write and read is reported to the listeners. The
 * instance's monitor guards socket and out, so write never sees them half set.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.tormetra.android.log.WiLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one RFCOMM connection to the connect app on a second device. Each message is framed by its
 * length (a 4-byte int) first, so that one onDataRead is one whole message.
 */
public class BluetoothClient {

    private static final String LOGTAG = BluetoothClient.class.getName();

    /** Service UUID of the connect app. */
    public static final UUID SERVICE_UUID = UUID.fromString("6f0a1d3e-57c2-4b8e-9a61-2f7c4d5e8b90");

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static BluetoothClient INSTANCE;

    /**
     * Copy-on-write, so listeners can be added while the connection thread is iterating over them.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the connection thread writes it while callers read it without the lock.
     */
    private volatile int state = STATE_NONE;
    private BluetoothSocket socket;
    private DataOutputStream out;

    public static synchronized BluetoothClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothClient();
        }
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public int getState() {
        return state;
    }

    /**
     * Opens the connection on a background thread. Listeners learn of it through stateChanged.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // Any state other than NONE returns at once, so a second connect while connecting or
        // connected is ignored; the check and the switch to CONNECTING happen under the same lock.
        if (state != STATE_NONE) {
            return;
        }
        setState(STATE_CONNECTING);
        new Thread(() -> {
            try {
                BluetoothSocket newSocket = secure ? device.createRfcommSocketToServiceRecord(SERVICE_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
                // connect blocks until the link is up or fails, which is why this runs on its own
                // thread.
                newSocket.connect();
                DataInputStream in = new DataInputStream(newSocket.getInputStream());
                // Takes the same lock as write, so out is set as a whole before any write can use
                // it.
                synchronized (this) {
                    socket = newSocket;
                    out = new DataOutputStream(newSocket.getOutputStream());
                }
                setState(STATE_CONNECTED);
                // read only ends with an exception, which lands in the catch and tears the
                // connection down.
                read(in);
            } catch (IOException e) {
                WiLog.e(LOGTAG, "connect", e);
                connectionLost();
            }
        }, "BluetoothClient").start();
    }

    /**
     * Sends one message.
     */
    public void write(byte[] message) throws IOException {
        // Length and bytes are written under the lock, so two threads never interleave their
        // frames; a 5-byte message puts 0, 0, 0, 5 on the stream and then the 5 bytes.
        synchronized (this) {
            if (out == null) {
                throw new IOException("not connected");
            }
            out.writeInt(message.length);
            out.write(message);
            out.flush();
        }
        // Listeners hear of the write outside the lock, after the frame is flushed.
        for (Listener listener : listeners) {
            listener.onDataWrite(message);
        }
    }

    private void read(DataInputStream in) throws IOException {
        while (true) {
            // readInt takes the 4-byte big-endian length that write put first, and readFully waits
            // for exactly that many bytes, so a message split across packets is still delivered
            // whole.
            byte[] message = new byte[in.readInt()];
            in.readFully(message);
            for (Listener listener : listeners) {
                listener.onDataRead(message);
            }
        }
    }

    private void connectionLost() {
        // A close failure is only logged; socket and out are cleared either way, so a later
        // connect starts from scratch.
        synchronized (this) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                WiLog.w(LOGTAG, "close: " + e.getMessage());
            }
            socket = null;
            out = null;
        }
        // NONE is set last, after the fields are cleared, so connect may be called again.
        setState(STATE_NONE);
    }

    /**
     * Listeners run on the calling thread, which for CONNECTED and for NONE after a failure is the
     * connection thread.
     */
    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (Listener listener : listeners) {
            listener.stateChanged(oldState, newState);
        }
    }

    /**
     * stateChanged receives the STATE_ constants; onDataRead gets one whole message per call and
     * onDataWrite the message just sent.
     */
    public interface Listener {
        void stateChanged(int oldState, int newState);

        void onDataWrite(byte[] message);

        void onDataRead(byte[] message);
    }
}
