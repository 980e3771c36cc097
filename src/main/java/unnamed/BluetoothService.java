/*
 * Keeps at most one Bluetooth RFCOMM link and reports what happens to it through a Handler.
 * Whoever starts an AcceptThread or ConnectThread gets, on success, connected, which starts the
 * ConnectedThread, sends the peer's name and moves to CONNECTED; failures send 5, a dropped link
 * sends 6. Fields and state changes are guarded by the service's lock; the threads call back into
 * it, and cancel closes a socket to unblock a thread stuck in accept, connect or read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One RFCOMM connection between two phones: the host listens (AcceptThread), the other side
 * connects (ConnectThread), ConnectedThread reads and writes. Each write is one Base64 block ended
 * by a new line. The handler gets what 1 (state, arg1 = ordinal), 2 (a block read, arg1 = length),
 * 3 (a block written), 4 (the peer's "device_name"), 5 (connection failed), 6 (connection lost).
 */
@SuppressLint("MissingPermission")
public class BluetoothService {
    /**
     * Both phones must use this same UUID and name for the listening side to be found.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("85fa8b82-fe87-4f72-8b22-4dbac36190e1");
    public static final String SERVICE_NAME = "BriscolaMatch";

    public enum State {NONE, LISTEN, CONNECTING, CONNECTED}

    public interface Listener {
    }

    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final Handler handler;
    public Listener listener;
    public String deviceName = "";
    public final AtomicBoolean writing = new AtomicBoolean(false);
    public AcceptThread acceptThread;
    public ConnectThread connectThread;
    public ConnectedThread connectedThread;
    /**
     * Volatile so isConnected and isConnecting can read it without the lock.
     */
    public volatile State state = State.NONE;

    /** A null handler gets the app's BluetoothMessageHandler. */
    public BluetoothService(Handler handler) {
        this.handler = handler != null ? handler : new BluetoothMessageHandler(this);
    }

    public boolean isSupported() {
        return adapter != null;
    }

    /** True when the radio is there and on, so a connection can be made. */
    public boolean initialize() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    public synchronized void setState(State state) {
        this.state = state;
        // The handler gets the ordinal, so CONNECTED arrives as arg1 = 3.
        handler.obtainMessage(1, state.ordinal(), -1).sendToTarget();
    }

    public void write(String text) {
        ConnectedThread thread;
        // The thread is taken under the lock but written to outside it, so a slow socket write
        // does not hold the service lock.
        synchronized (this) {
            if (state != State.CONNECTED) return;
            thread = connectedThread;
        }
        writing.set(true);
        // The newline ends the block; the peer's readLine splits on it, and message 2 carries the
        // still-encoded line.
        thread.write((Codec.encode(text.getBytes(StandardCharsets.UTF_8)) + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** After a failed connection: drops the threads without telling the handler again. */
    public synchronized void reset() {
        stopThreads();
        state = State.NONE;
    }

    public synchronized void stop() {
        stopThreads();
        // Unlike reset, this tells the handler the state went back to NONE.
        setState(State.NONE);
    }

    public synchronized void stopThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // The connect thread is dropped without cancel, since its socket is now the live one;
        // closing the accept thread's server socket leaves the accepted socket open.
        connectThread = null;
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        (connectedThread = new ConnectedThread(socket)).start();
        // Both messages go to the same handler, so the name arrives before the CONNECTED state; a
        // device with no name is shown by its address.
        Message msg = handler.obtainMessage(4);
        Bundle data = new Bundle();
        data.putString("device_name", device.getName() != null ? device.getName() : device.getAddress());
        msg.setData(data);
        handler.sendMessage(msg);
        setState(State.CONNECTED);
    }

    public class AcceptThread extends Thread {
        public volatile boolean running = true;
        public final BluetoothServerSocket serverSocket;
        private final int timeoutMs;

        public AcceptThread(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            BluetoothServerSocket s = null;
            try {
                s = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (IOException e) {
                // run reports the failure
            }
            // A null socket here makes run fail at once and send 5.
            serverSocket = s;
        }

        @Override
        public void run() {
            setState(BluetoothService.State.LISTEN);
            BluetoothSocket socket;
            try {
                if (serverSocket == null) throw new IOException("no server socket");
                // A timeout also ends in IOException and is reported as a failed connection.
                socket = serverSocket.accept(timeoutMs);
            } catch (IOException e) {
                // cancel clears running before closing the socket, so the exception caused by a
                // cancel is not reported.
                if (running) handler.obtainMessage(5).sendToTarget();
                running = false;
                return;
            }
            running = false;
            connected(socket, socket.getRemoteDevice());
        }

        public void cancel() {
            running = false;
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothSocket socket;
        private volatile boolean canceled;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
            } catch (IOException e) {
                // run reports the failure
            }
            socket = s;
        }

        @Override
        public void run() {
            // Discovery is stopped first, as an ongoing scan slows a connection.
            adapter.cancelDiscovery();
            try {
                if (socket == null) throw new IOException("no socket");
                socket.connect();
            } catch (IOException e) {
                synchronized (BluetoothService.this) { // reported after the CONNECTING state its starter sets
                    if (!canceled) handler.obtainMessage(5).sendToTarget();
                }
                // Closes the socket that failed to connect.
                cancel();
                return;
            }
            connected(socket, device);
        }

        public void cancel() {
            canceled = true;
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private volatile boolean canceled;

        public ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                // readLine blocks until a newline; null means the peer closed the stream, and
                // closing the socket from cancel ends it with an IOException.
                for (String line; (line = in.readLine()) != null; ) {
                    byte[] block = line.getBytes(StandardCharsets.US_ASCII);
                    handler.obtainMessage(2, block.length, -1, block).sendToTarget();
                }
            } catch (IOException e) {
                // the connection is gone
            }
            // A cancelled thread reports nothing; otherwise the state is set straight to NONE,
            // without message 1, and message 6 follows.
            if (!canceled) {
                state = BluetoothService.State.NONE;
                handler.obtainMessage(6).sendToTarget();
            }
        }

        /**
         * Runs on the caller's thread, not the reading thread; on failure the writing flag is
         * cleared and no message is sent.
         */
        public void write(byte[] buffer) {
            try {
                socket.getOutputStream().write(buffer);
                socket.getOutputStream().flush();
                handler.obtainMessage(3, buffer.length, -1, buffer).sendToTarget();
            } catch (IOException e) {
                writing.set(false);
            }
        }

        public void cancel() {
            canceled = true;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
