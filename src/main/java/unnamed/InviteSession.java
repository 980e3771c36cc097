/*
 * Runs an online match over one socket. start() spawns a reader thread that connects, sends
 * REGISTER and passes each received line to handle(), while every outgoing line goes through a
 * single-thread writer executor, so lines leave in call order. The two threads share closed, the
 * move counter and the response map. end() is the only path that sets closed to true; it queues
 * the last line, then the socket close, then stops the writer, so later writes are dropped.
 * connect() must run before start(), and handler must be set for events to arrive.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The client of an online match: one TCP connection to the game server, one text line per message.
 * Sent: REGISTER:userId:appId:key:name (key "" = random opponent; else the direct session, or a
 * push invite's two ids in the same order on both sides), GDATA:n, TURN:1|0:moves (my or
 * their turn, after that many moves in the match), BYE:reason, ABORT:reason. Received: START:host(0|1):name:cseq, GDATA:n,
 * TICK:1|0 and TIMEOUT:1|0 (1 = my turn), TIMEOUT (no opponent found), LEFT, ERR:code[:text].
 * Every event reaches the listener through handler.post.
 */
public class InviteSession implements Runnable {
    /**
     * Static, so it is shared by every session; run() connects to the server on this port.
     */
    public static int port = 8090;

    public final Context context;
    public MatchListener listener;
    public Handler handler;
    public String userId, myFbId, opponentFbId, opponentName, token, directOpponent, directOpponentKey, appId, appVersion;
    public String url = "", remoteName = "", cseq = "", sessionId = "", cardIndex = "";
    public boolean canPlayNow, connected, gameOver, aborted, host;
    /**
     * Both values are in milliseconds. With 30000 and 1000, the countdown starts from 30 ticks.
     */
    public int turnTimeout = 30000, tickInterval = 1000, ticks;
    /**
     * Holds the last server error text under msgbox_text; init() resets it to "".
     */
    public final Map<String, String> response = new ConcurrentHashMap<>();
    public final AtomicLong timestamp = new AtomicLong();
    private String server;
    private Socket socket;
    private ExecutorService writer;
    /**
     * Starts true, so a new session is inactive and start() can open it. It is volatile because
     * the reader loop checks it on its own thread.
     */
    private volatile boolean closed = true;
    /**
     * Goes up by one for each GDATA sent by send() and each GDATA received. Every TURN line
     * carries the current count.
     */
    private final AtomicInteger moves = new AtomicInteger();

    public InviteSession(Context context, MatchListener listener) {
        this.context = context;
        this.listener = listener;
        init();
    }

    /**
     * Resets the per-match fields only; the connection and the closed flag are left as they are.
     */
    public void init() {
        cseq = "";
        sessionId = "";
        ticks = 0;
        connected = gameOver = aborted = host = false;
        moves.set(0);
        response.put("msgbox_text", "");
    }

    public boolean hasMyId() {
        return myFbId != null && !myFbId.isEmpty();
    }

    /** Keeps the game server's host (the host part of a base URL); only start() reaches the network. */
    public void connect(String baseHost) {
        // A base URL with a scheme yields its host part. A bare host name parses with no host, so
        // the raw string is kept.
        String h = baseHost == null ? null : Uri.parse(baseHost).getHost();
        server = h != null ? h : baseHost;
    }

    /** Opens the connection and registers; called for an online match only (ConnectRunnable). */
    public synchronized void start() {
        // Does nothing while a connection is open or before connect(). The writer is created
        // before the thread starts because run() writes REGISTER through it.
        if (!closed || server == null) return;
        closed = false;
        writer = Executors.newSingleThreadExecutor();
        new Thread(this, "InviteSession").start();
    }

    public boolean isActive() {
        return !closed;
    }

    public boolean isHost() {
        return host;
    }

    public void send() {
        // Counted before the write, so the next TURN line already includes this move.
        moves.incrementAndGet();
        write("GDATA:" + cardIndex);
    }

    public void startLocalTimer() {
        startTimer(1);
    }

    public void startRemoteTimer() {
        startTimer(0);
    }

    /**
     * Resets the tick count, so the next TICK countdown starts again from the full timeout.
     */
    private void startTimer(int mine) {
        ticks = 0;
        write("TURN:" + mine + ":" + moves.get());
    }

    public void abort(String reason) {
        aborted = true;
        end("ABORT:" + reason);
    }

    public void close(String reason) {
        end("BYE:" + reason);
    }

    /**
     * Once handler is cleared, post() drops any later events.
     */
    public void release() {
        close("release");
        handler = null;
    }

    @Override
    public void run() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(server, port), 10000);
        } catch (IOException e) {
            fail(3, "");
            return;
        }
        // Taking the lock publishes socket before end() or shut() can use it. If the session was
        // closed while connecting, the new socket is closed here.
        synchronized (this) {
            socket = s;
            if (closed) {
                shut();
                return;
            }
        }
        // Null or "0" means there is no direct opponent. Otherwise, when both ids are known, the
        // key joins them with + in string order: ids "b" and "a" give "a+b" on both phones.
        String key = directOpponent == null || directOpponent.equals("0") ? "" : directOpponent;
        if (key.isEmpty() && hasMyId() && opponentFbId != null && !opponentFbId.equals("0"))
            key = opponentFbId.compareTo(myFbId) < 0 ? opponentFbId + "+" + myFbId : myFbId + "+" + opponentFbId;
        String name = AppPreferences.getInstance(context).getGoogleName();
        if (name.isEmpty()) name = AppPreferences.getInstance(context).getGenericUser();
        write(String.format("REGISTER:%s:%s:%s:%s", clean(userId), clean(appId), clean(key), clean(name)));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // The loop stops once closed is set or the server ends the stream.
            for (String line; !closed && (line = in.readLine()) != null; ) {
                handle(line);
            }
        } catch (IOException e) {
            // falls through to the lost connection below
        }
        // Reached at end of stream or on a read error: code 17 once the match has started, 2
        // before. fail() does nothing if the session has already ended.
        fail(connected ? 17 : 2, "");
    }

    private void handle(String line) {
        if (line.startsWith("START:")) {
            // The name is taken from index 8 up to the last colon, so a name containing colons
            // survives. For example, START:1:Ann:42 gives host true, name Ann and cseq 42.
            int last = line.lastIndexOf(':');
            host = line.startsWith("START:1");
            remoteName = line.substring(8, Math.max(8, last));
            cseq = line.substring(last + 1);
            connected = true;
            post(MatchListener::onConnectionEstablished);
        } else if (line.startsWith("GDATA:")) {
            final String data = line.substring(6);
            moves.incrementAndGet();
            post(l -> l.onRemotePeerData(data));
        } else if (line.startsWith("TICK:")) {
            // Seconds left are turnTimeout/tickInterval minus the ticks so far, so the first tick
            // shows 30 - 1 = 29.
            final int left = turnTimeout / tickInterval - ++ticks;
            post(line.equals("TICK:1") ? l -> l.updateLocalClock(left) : l -> l.updateRemoteClock(left));
        } else if (line.startsWith("TIMEOUT")) {
            // connected is read before end() clears it, to tell a matchmaking timeout apart from a
            // turn timeout.
            boolean started = connected;
            end("BYE:TIMEOUT");
            post(!started ? MatchListener::onConnectionTimeout
                    : line.equals("TIMEOUT:1") ? MatchListener::onLocalPeerTimeout : MatchListener::onRemotePeerTimeout);
        } else if (line.equals("LEFT")) {
            if (!gameOver) fail(1, "");
        } else if (line.startsWith("ERR:")) {
            // The limit of 3 keeps colons inside the text: ERR:5:Bad:name gives code 5 and text
            // Bad:name. A missing or non-numeric code stays 16.
            String[] part = line.split(":", 3);
            if (part.length > 2) response.put("msgbox_text", part[2]);
            int code = 16;
            try {
                code = Integer.parseInt(part[1]);
            } catch (NumberFormatException e) {
                // an unknown code is the generic error
            }
            fail(code, line);
        }
    }

    private void fail(final int code, final String status) {
        // Only the first failure is reported, because end() sets closed.
        if (closed) return;
        end("BYE:ERR_" + code);
        post(l -> l.onError(code, status));
    }

    private void post(final Consumer<MatchListener> event) {
        // handler is read once into a local, so a release() during the call has no effect on it.
        // listener is checked when the event runs on the handler's thread.
        Handler h = handler;
        if (h != null) h.post(() -> {
            if (listener != null) event.accept(listener);
        });
    }

    private synchronized void write(final String line) {
        // Lines are dropped before start() creates the writer and after end() shuts it down.
        if (writer == null || writer.isShutdown()) return;
        writer.execute(() -> {
            try {
                if (socket != null) socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the reader sees the broken connection
            }
        });
    }

    private synchronized void end(String line) {
        if (closed) return;
        // The single writer runs tasks in order: this line goes out first, then shut closes the
        // socket. shutdown() still lets both queued tasks finish.
        write(line);
        closed = true;
        connected = false;
        writer.execute(this::shut);
        writer.shutdown();
    }

    /**
     * Closing the socket also makes a blocked readLine on the reader thread throw, which ends its
     * loop.
     */
    private synchronized void shut() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Keeps fields from splitting the colon-separated line: "a:b" becomes "a b", and null becomes
     * "".
     */
    private static String clean(String s) {
        return s == null ? "" : s.replace(':', ' ').replace('\n', ' ');
    }
}
