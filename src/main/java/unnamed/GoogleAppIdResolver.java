package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAppIdResolver {
  /**
   * Reads the "google_app_id" string resource, looked up in packageName when it is given
   * and in the context's resource package otherwise.
   */
  public static String getGoogleAppId(Context context, String clientId, String packageName) {
      if (context == null) {
          throw new NullPointerException("null reference");
      } else {
          return ResourceHelper.getResourceString(
          		"google_app_id",
          		context.getResources(), TextUtils.isEmpty(packageName) ? ResourceHelper.getResourcePackageName(context) : packageName);
      }
   }

  public static String lookupValue(String appId, String[] gmpAppIds, String[] appIds) {
    int minLen = Math.min(gmpAppIds.length, appIds.length);

    for (int i = 0; i < minLen; i++) {
      String gmpAppId = gmpAppIds[i];

      if (appId == null && gmpAppId == null || appId != null && appId.equals(gmpAppId)) {
        return appIds[i];
      }
    }

    return null;
  }
}
