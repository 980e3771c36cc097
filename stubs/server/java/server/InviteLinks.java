/* Stand-in for the app's direct-match invite endpoints, answered as ApiResponse JSON:
   GET /mp/request_link -> is_success 1, a new session_id, its link (/mp/join?session_id=...) and
   app_list; GET /mp/join?session_id= (the friend opening the link) marks the session joined;
   GET /mp/wait_session?session_id= -> status "waiting" until it is joined, then "ready". */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InviteLinks {
    /** Session id -> whether the friend has joined. */
    public static final Map<String, Boolean> sessions = new ConcurrentHashMap<>();

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String id = StandInServer.form(ex.getRequestURI().getRawQuery()).getOrDefault("session_id", "");
        String json;
        if (path.equals("/mp/request_link")) {
            id = UUID.randomUUID().toString().substring(0, 8);
            sessions.put(id, false);
            String link = "http://" + ex.getRequestHeaders().getFirst("Host") + "/mp/join?session_id=" + id;
            json = "{\"is_success\":1,\"link\":" + StandInServer.quote(link) + ",\"session_id\":" + StandInServer.quote(id)
                    + ",\"app_list\":[\"mail\",\"sms\",\"whatsapp\",\"telegram\"]}";
        } else if (!path.equals("/mp/join") && !path.equals("/mp/wait_session")) {
            StandInServer.send(ex, 404, "text/plain", "not found");
            return;
        } else if (!sessions.containsKey(id)) {
            json = "{\"is_success\":0,\"reason\":\"This invite is no longer valid.\"}";
        } else {
            if (path.equals("/mp/join")) sessions.put(id, true);
            json = "{\"is_success\":1,\"session_id\":" + StandInServer.quote(id) + ",\"status\":\""
                    + (path.equals("/mp/join") ? "joined" : sessions.get(id) ? "ready" : "waiting") + "\"}";
        }
        StandInServer.send(ex, 200, "application/json", json);
    }
}
