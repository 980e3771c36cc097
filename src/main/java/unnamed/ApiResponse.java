package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON response parsed into plain fields.
 */
public class ApiResponse {

    // flag if the operation is successful
    public boolean isSuccess = false;
    // reason code for the failure
    public String reason;

    // link returned on success
    public String link;
    // the session id
    public String sessionId;
    // the description of the current status
    public String status;
    // the list of apps returned on success
    public ArrayList<String> appList;

    /**
     * Parses the JSON response into the fields.
     *
     * @param json the json response
     */
    public ApiResponse(String json) {
        // Any parse error is printed and stops parsing; fields set before it keep their values,
        // the rest stay at false or null.
        try {
            JSONObject o = new JSONObject(json);
            // Only the integer 1 counts as success; a missing key leaves isSuccess false.
            if (o.has("is_success"))
                isSuccess = o.getInt("is_success") == 1;

            if (o.has("reason"))
                reason = o.getString("reason");
            else
                reason = "";

            if (o.has("status"))
                status = o.getString("status");
            else
                status = "";

            // link, sessionId and appList are filled only on success and otherwise stay null.
            if (isSuccess) {
                if (o.has("link"))
                    link = o.getString("link");
                else
                    link = "";
            }

            if (isSuccess) {
                if (o.has("session_id"))
                    sessionId = o.getString("session_id");
                else
                    sessionId = "";
            }

            if (isSuccess) {
                ArrayList<String> apps = new ArrayList<>();
                // app_list errors are caught here, so appList still gets the entries read before
                // the failure and the outer fields are kept.
                try {
                    if (o.has("app_list")) {
                        JSONArray jArray = o.getJSONArray("app_list");
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++)
                                apps.add(jArray.getString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.appList = apps;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        return String.format("{isSuccess: %s, reason: %s, link: %s, session_id: %s, status: %s, app_list: %s}",
                isSuccess, reason, link, sessionId, status, appList);
    }
}
