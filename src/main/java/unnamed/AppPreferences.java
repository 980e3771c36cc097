/*
 * Keeps the app's settings in the private preferences file named by prefFileName, behind a static
 * shared instance that reads and writes strings, ints, encoded ids, hosts and dates. Nearly every
 * accessor checks isInvalid() first and falls back to an empty string, zero, false or a fixed
 * default, so callers get a value even without a usable context. Ids, names, hosts and dates are
 * stored encoded and are decoded on read. Auth and ad event times are kept together as one Base64
 * JSON array under rt-info, loaded into a RuntimeInfo, changed by TimestampKey index and written
 * back under a lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.application.game.briscola.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPreferences extends ContextHolder {
    public String prefFileName = "preffile";

    /**
     * The instance is created on the first call with a non-null context; with no instance and a
     * null context this returns null. An invalid instance is rebound to a given context, or
     * dropped with null returned when none is given, while a valid instance is returned unchanged
     * whatever context is passed.
     */
    public static AppPreferences getInstance(Context context) {
        if(null == instance) {
            if(null == context)
                return null;

            instance = new AppPreferences(context);
        }
        else if(instance.isInvalid() && context == null) {
            instance = null;
        }
        else if(instance.isInvalid() && context != null) {
            instance.setContext(context);
        }
        return instance;
    }

    public static AppPreferences instance;
    public AppPreferences(Context context) {
        super(context);
    }

    /**
     * Ritorna il valore memorizzato (default 0 se non presente)
     */
    public int getInt(String key) {
        // Values are kept as strings, so "12" gives 12, while "abc", an out-of-range number or a
        // missing key leaves 0 because the exception is swallowed.
        int value = 0;
        try {
            String stored = getString(key);
            if(!DeviceUtils.isEmpty(stored)) {
                value = Integer.parseInt(stored);
            }
        }
        catch (Exception ignored) { }
        return value;
    }

    /**
     * Returns "" for an invalid context, a missing key or any read failure, so callers can use
     * equals or isEmpty on the result without a null check.
     */
    public String getString(String key) {
        if(isInvalid())
            return "";

        String value = "";
        try {
            SharedPreferences p = getPreferences();
            value = p.getString(key, "");
        }
        catch (Exception ignored) { }
        return value;
    }

    public GameLevel getGameLevel() {
        // HARD is the default: only a stored "0" selects EASY, while "1", other numbers such as
        // "5" and non-numeric text all leave HARD.
        GameLevel r = GameLevel.HARD;
        String tmp = getString("game_level");
        boolean isOk = true;
        if(!DeviceUtils.isEmpty(tmp)) {
            try { Long.parseLong(tmp); } catch (Exception ignored) { isOk = false; };
            if(isOk) {
                int intVal = Integer.parseInt(tmp);
                GameLevel gl = GameLevel.UNKNOWN;
                switch(intVal) {
                    case 0: gl = GameLevel.EASY; break;
                    case 1: gl = GameLevel.HARD; break;
                }
                if(gl != GameLevel.UNKNOWN) {
                    r = gl;
                }
            }
        }
        return r;
    }

    public boolean areNotificationsEnabled() {
        String value = getString("use-notifications");
        // A missing value counts as enabled, so notifications stay on until something other than
        // "1", such as "0", is stored.
        return value.equals("") || value.equals("1");
    }

    @Deprecated
    public String getFacebookId() {
        String value = "";
        if(!isInvalid())
            value = getPreferences().getString("my-facebook-id", "");
        return value;
    }

    @Deprecated
    public String getFacebookName() {
        String value = "";
        if(!isInvalid())
            value = getPreferences().getString("my-facebook-name", "");
        return value;
    }

    public boolean isReferrerSaved() {
        return !getString("install-referrer-string").isEmpty();
    }

    public int getDeckIndex() {
        // These read native int preferences, not the strings that getInt(String) parses, and give
        // 0 when the context is invalid or the key is absent.
        return isInvalid() ? 0 : getPreferences().getInt("cards_type", 0);
    }

    public int getSkinIndex() {
        return isInvalid() ? 0 : getPreferences().getInt("cards_skin", 0);
    }

    /** Games started in the mode (0 single, 1 online, 2 Bluetooth), as the game screen counts them. */
    public int getMatchesCounter(int mode) {
        // Any mode other than 0 or 1, for example 5, reads the Bluetooth counter.
        return getInt(mode == 0 ? "game-matches-counter-start-singlemode"
                : mode == 1 ? "game-matches-counter-start-multiplayer" : "game-matches-counter-start-bluetooth");
    }

    public boolean isSignedOut() {
        // Also true when the stored id decodes to non-printable text, since getGoogleId then
        // returns "".
        return getGoogleId().isEmpty();
    }

    public String getSessionToken() {
        return getString("session-token");
    }

    public String getRemotePlayerLastName() {
        return getString("remote-player-last-name");
    }

    /** Writes one string to another preferences file, synchronously. */
    public boolean putString(String file, String key, String value) {
        // commit() writes synchronously and its result is returned; the && skips the write
        // entirely for an invalid context.
        return !isInvalid() && getContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getGenericUser() {
        String value = "";
        if(!isInvalid())
            value = getPreferences().getString("generic-user", "");
        return value;
    }

    /**
     * Ritorna l'id dell'utente loggato con google (se presente)
     * @return     l'id stringa
     */
    public String getGoogleId() {
        if(isInvalid())
            return "";

        // The decoded id is kept only if every character is printable ASCII, codes 32 to 126; a
        // newline or an accented letter makes the result "", as does an empty stored value.
        String value = DeviceUtils.decode(getPreferences().getString("my-google-id", ""));
        char[] chars = value.toCharArray();
        boolean printable = true;
        for (char aChar : chars) {
            if (!(aChar >= ' ' && aChar < 127)) {
                printable = false;
                break;
            }
        }
        return printable ? value : "";
    }

    /**
     * Ritorna il nome dell'utente loggato con google (se presente)
     * @return     stringa col nome
     */
    public String getGoogleName() {
        if(isInvalid())
            return "";

        // Only non-empty values are decoded, and unlike getGoogleId there is no printable check.
        String value = getPreferences().getString("my-google-name", "");
        if(!value.isEmpty()) {
            value = DeviceUtils.decode(value);
        }
        return value;
    }

    /**
     * Imposta l'id dell'utente loggato con google
     * @param googleId  googleId-reale
     * @return       TRUE se l'id è valido ed è stato scritto
     */
    public boolean setGoogleId(String googleId) {
        if (isInvalid())
            return false;

        // Blank ids are rejected; others are trimmed before encoding, so " abc " and "abc" store
        // the same value.
        if(DeviceUtils.isBlank(googleId))
            return false;

        SharedPreferences.Editor e = getEditor();
        e.putString("my-google-id", DeviceUtils.encode(googleId.trim()));
        e.commit();
        return true;
    }

    /**
     * Memorizza la data di adesso per futuri utilizzi
     * @param key    chiave stringa
     */
    public void storeDate(String key) {
        Date now = new Date();
        // Same pattern and locale that isWithinDays parses, so dates written this way can be
        // compared later.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY);
        saveString(key, DeviceUtils.encode(dateFormat.format(now)), false);
    }

    /**
     * Memorizza la data di adesso per futuri utilizzi
     */
    public void storeFirstAccessDate() {
        storeDate("faccess");
    }

    /**
     * Memorizza una stringa nelle Preferences dell'App
     * @param key    chiave stringa
     * @param value     valore stringa
     * @param async      TRUE per salvare in modo asincrono
     * @return           TRUE se è andata a buon fine
     */
    public boolean saveString(String key, String value, @SuppressWarnings("SameParameterValue") boolean async) {
        if (isInvalid())
            return false;

        if(DeviceUtils.isEmpty(key))
            return false;

        boolean result = false;
        SharedPreferences.Editor editor = getEditor();
        if(editor != null) {
            editor.putString(key, value);
            // apply() returns nothing and writes in the background, so the async path reports true
            // once the change is queued; commit() blocks and returns the real outcome.
            if(async) {
                editor.apply();
                result = true;
            }
            else {
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * Memorizza un intero
     */
    public boolean saveInt(String key, int value) {
        boolean result = false;
        if(isInvalid())
            return false;

        if(key.isEmpty())
            return false;

        SharedPreferences.Editor e = getEditor();
        // Stored as a native int, so read it back with getPreferences().getInt as getDeckIndex
        // does; getInt(String) expects a string and would give 0.
        e.putInt(key, value);
        result = e.commit();

        return result;
    }

    /**
     * Memorizza i dati per l'header
     * @param values     valore stringa
     */
    public void saveHeaderData(String ... values) {
        if (isInvalid())
            return;

        // Needs at least five values in this order: ad height, hdata1 to hdata3, keywords; fewer
        // throws ArrayIndexOutOfBoundsException, and any extra ones are ignored.
        SharedPreferences.Editor editor = getEditor();
        editor.putString("ad-height", values[0]);
        editor.putString("hdata1", values[1]);
        editor.putString("hdata2", values[2]);
        editor.putString("hdata3", values[3]);
        editor.putString("keywords", values[4]);
        editor.apply();
    }

    /**
     * Imposta l'host base del server
     */
    public void setMpBaseHost(String mpBaseHost) {
        if (isInvalid())
            return;
        // Null, empty and the literal text "null" in any case are ignored, keeping the previously
        // stored host.
        if(mpBaseHost == null || mpBaseHost.isEmpty() || mpBaseHost.toLowerCase().equals("null"))
            return;
        SharedPreferences.Editor e = getEditor();
        //noinspection HardCodedStringLiteral
        e.putString("mp-base-host", Codec.encode(mpBaseHost.getBytes()));
        e.commit();
    }

    /**
     * Ritorna l'host base del server (quello di default se non è https)
     */
    public String getMpBaseHost() {
        if (isInvalid())
            return "";

        String result;
        SharedPreferences p = getPreferences();
        result = p.getString("mp-base-host", "");
        result = DeviceUtils.decode(result);
        //noinspection HardCodedStringLiteral
        if(!result.toLowerCase(Locale.getDefault()).startsWith("https")) {
            result = DeviceUtils.decode(getContext().getString(R.string.mp_base_host));
        }
        return result;
    }

    /**
     * Ritorna l'APP-ID configurato
     */
    public String getAppId() {
        return getContext().getString(R.string.app_id);
    }

    /**
     * Ritorna l'url del supporto
     */
    public String getSupportUrl() {
        if (isInvalid())
            return "";
        // The fb_support_page resource is a format pattern whose first placeholder receives the
        // package name.
        return String.format(getContext().getString(R.string.fb_support_page), getContext().getPackageName());
    }

    /**
     * Ritorna l'ultima data di accesso (default "2000-12-31 00:00:00")
     */
    public final String getLastAccessDate() {
        String date = "";
        boolean mustSetNow = false;

        // A failed decode and an empty value both lead to the fixed fallback, which lies in the
        // past and so makes isAccessExpired return true.
        try {
            date = DeviceUtils.decode(getString("laccess"));
        }
        catch (Exception ex) {
            mustSetNow = true;
        }
        if(DeviceUtils.isEmpty(date) || mustSetNow) {
            // il pattern non contiene lettere: produce sempre la data fissa
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("2000-12-31 00:00:00", Locale.ITALY);
            date = dateFormat.format(now);
        }
        return date;
    }

    /**
     * Ritorna TRUE se ora posso accedere
     * (basato sull'ultimo accesso di almeno un tot di giorni fa)
     * @param totDays    numero di giorni
     * @return          TRUE se posso accedere
     */
    public boolean isAccessExpired(int totDays) {
        // True when the last access is more than totDays days back, unreadable or in the future,
        // and only then is now stored as laccess; with totDays 7 and a gap of 10 days the first
        // call returns true and a second call the same day returns false.
        boolean r = false;
        if(isWithinDays(getLastAccessDate(), totDays)) {
            r = true;
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY);
            saveString("laccess", DeviceUtils.encode(dateFormat.format(now)), false);
        }
        return r;
    }

    /**
     * Returns true outside the window: when the day count from DateUtils.getDateDifference(start,
     * now) exceeds daysLong or is negative, with a parse failure counted as -1; for daysLong 3, a
     * gap of 5 days gives true and 2 days gives false.
     */
    public final boolean isWithinDays(String startDate, int daysLong) {
        DateUtils.DateUnit unit = DateUtils.DateUnit.days;
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY);
        long days;
        Date start;
        try {
            start = dateFormat.parse(startDate);
        }
        catch (Exception e) {
            e.printStackTrace();
            days = -1L;
            int absDays = (int) days;
            return absDays > daysLong || absDays < 0;
        }
        days = DateUtils.getDateDifference(start, now, unit);
        int absDays = (int) days;
        return absDays > daysLong || absDays < 0;
    }

    /**
     * Returns null for an invalid context, so callers check isInvalid() before using the result.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences result = null;
        if(isInvalid())
            return null;

        result = getContext().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return result;
    }

    /**
     * Null for an invalid context; saveString checks for that, while the other writers rely on
     * their own earlier isInvalid() check.
     */
    public final SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor result = null;
        if(isInvalid())
            return null;

        SharedPreferences p = getPreferences();
        result = p.edit();
        return result;
    }

    /**
     * Ritorna TRUE se l'utente ha abilitato i suoni
     * @param   <nessuno>
     * @return  TRUE se li ha abilitati
     */
    public boolean areSoundsEnabled() {
        boolean result = false;
        // An invalid context reports sounds on; a missing key defaults to 1 (on), while a read
        // failure leaves tmp at 0 (off).
        if (isInvalid())
            return true;

        int tmp = 0;
        try {
            tmp = getPreferences().getInt("sounds_enabled", 1);
        }
        catch(Exception ignored) { }

        result = tmp == 1;
        return result;
    }

    /**
     * Ritorna TRUE se il consenso GDPR è stato inserito
     * @param   <nessuno>
     * @return  TRUE se gi utente l'ha inserito
     */
    public boolean hasGdprAdsConsent() {
        boolean result;
        String status = getString("set-gdpr-ads-p-v1");
        // Either recorded answer counts, so a stored refusal "0" also returns true; only a missing
        // or other value returns false.
        result = status.equals("0") || status.equals("1");
        return result;
    }

    /**
     * Ritorna TRUE se ha confermato di essere maggiorenne
     * @param   <nessuno>
     * @return  TRUE se gi utente l'ha inserito
     */
    public boolean hasGdprAgeConsent() {
        // Only an explicit "1" counts.
        return getString("set-gdpr-age-v1").equals("1");
    }

    public void recordTimestamp(TimestampKey key) {
        if(isInvalid())
            return;

        // Load, change of one slot and commit run under this instance's lock, so two concurrent
        // calls on it do not overwrite each other's slot.
        synchronized (this) {
            RuntimeInfo rt = loadRuntimeInfo();
            rt.timestamps[key.value] = System.currentTimeMillis();
            SharedPreferences.Editor e = getEditor();
            e.putString("rt-info", rt.toString());
            e.commit();
        }
    }

    /**
     * Null only for an invalid context; otherwise a RuntimeInfo is always returned, all zeros when
     * nothing is stored.
     */
    public RuntimeInfo loadRuntimeInfo() {
        if(isInvalid())
            return null;

        SharedPreferences p = getPreferences();
        String value = p.getString("rt-info", "");
        RuntimeInfo result = new RuntimeInfo();
        if(!DeviceUtils.isEmpty(value)) {
            try {
                // Reverses RuntimeInfo.toString, going from Base64 to text to {"data":[...]};
                // slots fill in order and any failure keeps those already read, so a 16-entry
                // array yields the first 14 and the rest is dropped.
                value = DeviceUtils.fromBytes(Base64.decode(value, Base64.NO_WRAP));
                if(!DeviceUtils.isEmpty(value)) {
                    JSONObject json = new JSONObject(value);
                    JSONArray data = json.getJSONArray("data");
                    for(int i = 0; i < data.length(); ++i) {
                        result.timestamps[i] = data.getLong(i);
                    }
                }
            }
            catch (Exception ignored) { }
        }
        return result;
    }

    /**
     * Each value is an index into RuntimeInfo.timestamps, so a new key needs a larger array or
     * recordTimestamp throws.
     */
    public enum TimestampKey {
        lastAuthRequest(0),
        lastAuthSuccessResponse(1),
        lastAdBannerRequest(2),
        lastAdBannerSuccessResponse(3),
        lastAdInterstitialRequest(4),
        lastAdInterstitialSuccessResponse(5),
        lastAdInterstitialDisplay(6),
        lastAdNativeRequest(7),
        lastAdNativeSuccessResponse(8),
        lastAdRewardedRequest(9),
        lastAdRewardedSuccessResponse(10),
        lastAdRewardedDisplay(11),
        lastEntryPoint_Begin(12),
        lastEntryPoint_End(13);

        public final int value;

        TimestampKey(int value) {
            this.value = value;
        }
    }

    /**
     * UNKNOWN is only a marker inside getGameLevel, which never returns it.
     */
    public enum GameLevel {
        EASY(0),
        HARD(1),
        UNKNOWN(-1);

        public final int value;

        GameLevel(int value) {
            this.value = value;
        }
    }

    /**
     * An inner class, so it is created through an AppPreferences instance; its 14 slots match the
     * TimestampKey indexes 0 to 13.
     */
    public class RuntimeInfo {
        public final long[] timestamps = new long[]{
                0,0,0,0,0,0,0,0,0,0,0,0,0,0 // 14 volte
        };

        @NonNull
        @Override
        public String toString() {
            // Builds {"data":[...]} as JSON and Base64-encodes it without line breaks, the form
            // loadRuntimeInfo reads; returns "" if that fails.
            String result = "";
            try {
                JSONObject json = new JSONObject();
                JSONArray data = new JSONArray();
                try {
                    for(int i = 0; i < timestamps.length; ++i) {
                        data.put(timestamps[i]);
                    }
                    json.put("data", data);
                }
                catch (Exception ignored) { }
                result = Base64.encodeToString(DeviceUtils.toBytes(json.toString()), Base64.NO_WRAP);
            }
            catch (Exception ignored) { }
            return result;
        }
    }

}
