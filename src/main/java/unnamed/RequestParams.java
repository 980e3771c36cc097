package unnamed;

import android.content.Context;

import com.application.game.briscola.R;

import java.util.HashMap;
import java.util.Map;

/** The form fields every request to the app's server carries. */
public class RequestParams {
    public static Map<String, String> buildParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", context.getString(R.string.app_id));
        params.put("lang", DeviceUtils.getLanguage());
        return params;
    }
}
