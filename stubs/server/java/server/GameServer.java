/* Stand-in for the app's game server, on this machine's loopback: pairs two waiting players (any
   two with an empty key, or the two with the same direct key), makes one the host, deals both the
   same shuffled 40-card "suit.value" sequence, relays moves, runs each turn's clock and tells a
   player when the other leaves. One text line per message, as unnamed.InviteSession speaks it:
   in REGISTER:userId:appId:key:name, GDATA:n, TURN:1|0:moves (the sender's / the other's turn,
   after that many moves), BYE:reason, ABORT:reason; out START:host(1|0):opponentName:cseq,
   GDATA:n, TICK:1|0 and TIMEOUT:1|0 (1 to the player whose turn it is), TIMEOUT (nobody to play
   with), LEFT, ERR:7:text. */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GameServer {
    /** A turn's length, its clock tick and how long a player waits for an opponent, in ms. */
    public int turnMs = 30000, tickMs = 1000, waitMs = 60000;
    ServerSocket serverSocket;
    ScheduledExecutorService clock;
    final List<Player> waiting = new ArrayList<>();
    final Set<Player> players = ConcurrentHashMap.newKeySet();

    /** Starts listening (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        clock = Executors.newSingleThreadScheduledExecutor();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Player p = new Player(serverSocket.accept());
                    players.add(p);
                    new Thread(p::run, "GameServer-player").start();
                }
            } catch (IOException e) {
                // stopped
            }
        }, "GameServer");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        clock.shutdownNow();
        for (Player p : players) p.close();
    }

    static class Match {
        Player mover;
        ScheduledFuture<?> tick;
        int ticks, moves;
        boolean over;
    }

    class Player {
        final Socket socket;
        String key = "", name = "";
        Player partner;
        Match match;
        ScheduledFuture<?> wait;

        Player(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // the player's own thread sees the closed connection
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void run() {
            String reason = "EOF";
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                String[] fields = line == null ? new String[0] : line.split(":", 5);
                if (fields.length < 5 || !fields[0].equals("REGISTER")) {
                    send("ERR:7:Register first");
                    close();
                    players.remove(this);
                    return;
                }
                key = fields[3];
                name = fields[4];
                pair(this);
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("BYE:") || line.startsWith("ABORT:")) {
                        reason = line.substring(line.indexOf(':') + 1);
                        break;
                    }
                    if (match != null) play(this, line);
                }
            } catch (IOException e) {
                // left
            }
            leave(this, reason);
        }
    }

    void pair(final Player p) {
        Player other = null;
        synchronized (waiting) {
            for (Player w : waiting) {
                if (w.key.equals(p.key)) other = w;
            }
            if (other == null) {
                waiting.add(p);
                p.wait = clock.schedule(() -> {
                    synchronized (waiting) {
                        if (!waiting.remove(p)) return;
                    }
                    p.send("TIMEOUT");
                    p.close();
                }, waitMs, TimeUnit.MILLISECONDS);
                return;
            }
            waiting.remove(other);
            other.wait.cancel(false);
        }
        List<String> deck = new ArrayList<>();
        for (int suit = 1; suit <= 4; suit++) {
            for (int value = 1; value <= 10; value++) deck.add(suit + "." + value);
        }
        Collections.shuffle(deck);
        String cseq = String.join(",", deck);
        Match m = new Match();
        p.partner = other;
        other.partner = p;
        p.match = other.match = m;
        Player host = Math.random() < 0.5 ? p : other;
        host.send("START:1:" + host.partner.name + ":" + cseq);
        host.partner.send("START:0:" + host.name + ":" + cseq);
    }

    void play(Player p, String line) {
        Match m = p.match;
        synchronized (m) {
            if (m.over) return;
            if (line.startsWith("GDATA:")) {
                m.moves++;
                if (m.mover == p) stopClock(m);
                p.partner.send(line);
            } else if (line.startsWith("TURN:")) {
                String[] fields = line.split(":");
                if (fields.length < 3 || !fields[2].equals(String.valueOf(m.moves))) return;
                Player mover = fields[1].equals("1") ? p : p.partner;
                if (m.tick != null && m.mover == mover) return;
                stopClock(m);
                m.mover = mover;
                m.ticks = 0;
                m.tick = clock.scheduleAtFixedRate(() -> tick(m), tickMs, tickMs, TimeUnit.MILLISECONDS);
            }
        }
    }

    void tick(Match m) {
        synchronized (m) {
            if (m.over || m.tick == null) return;
            boolean timeout = ++m.ticks * tickMs >= turnMs;
            m.mover.send(timeout ? "TIMEOUT:1" : "TICK:1");
            m.mover.partner.send(timeout ? "TIMEOUT:0" : "TICK:0");
            if (timeout) {
                m.over = true;
                stopClock(m);
            }
        }
    }

    static void stopClock(Match m) {
        if (m.tick != null) m.tick.cancel(false);
        m.tick = null;
    }

    void leave(Player p, String reason) {
        synchronized (waiting) {
            if (waiting.remove(p)) p.wait.cancel(false);
        }
        players.remove(p);
        Match m = p.match;
        if (m != null) {
            synchronized (m) {
                if (!m.over) {
                    m.over = true;
                    stopClock(m);
                    if (!reason.equals("GAME_END")) p.partner.send("LEFT");
                }
            }
        }
        p.close();
    }
}
