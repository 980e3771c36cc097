package unnamed;

import android.content.Context;

public class UserIdStore extends ContextHolder {

    public static UserIdStore instance;

    public UserIdStore(Context context) {
        super(context);
    }

    /**
     * Keeps the application context, not the one passed in. The context must be non-null on the
     * first call and is ignored afterwards.
     */
    public static UserIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserIdStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ritorna l'userId dell'utente se salvato (null altrimenti)
     * @return   l'id utente stringa o null
     */
    public String getUserId() {
        // Reads user_id from userinfo.pref. An empty value means nothing is saved and returns
        // null, as does an invalid AppPreferences context, which is logged.
        String value = null;
        ContextHolder p = AppPreferences.getInstance(getContext());
        if(!p.isInvalid()) {
            String userId = p.getContext().getSharedPreferences("userinfo.pref", Context.MODE_PRIVATE).getString("user_id", "");
            if(userId.length() >= 1)
                value = userId;
        }
        else {
            LogBuffer.log("UserIdStore", "E", "getStringValue: cannot store value! Invalid context!");
        }
        return value;
    }

    /**
     * Ritorna TRUE se l'utente ha un id salvato valido
     * @return   TRUE se lo possiede
     */
    public boolean hasUserId() {
        // Whitespace-only ids count as absent.
        boolean result = false;
        String value = getUserId();
        result = !DeviceUtils.isBlank(value);
        return result;
    }

    /**
     * Azzera l'id utente memorizzato
     * @return   TRUE se la scrittura è riuscita
     */
    public boolean clearUserId() {
        // Writes an empty user_id, which getUserId then reports as null.
        boolean result = false;
        result = AppPreferences.getInstance(getContext()).putString("userinfo.pref", "user_id", "");
        return result;
    }

    public boolean saveUserId(String userId) {
        boolean result = false;
        // A null userId throws. Blank or the literal "null" in any case is not stored, and the
        // untrimmed value is what gets written.
        if(!DeviceUtils.isEmpty(userId.trim()) && !userId.trim().toLowerCase().equals("null")) {
            result = AppPreferences.getInstance(getContext()).putString("userinfo.pref", "user_id", userId);
        }
        return result;
    }
}
