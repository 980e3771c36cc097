/*
 * Keeps one process-wide history whose entries list collects HistoryEntry records. Each record
 * holds a match's date, score, max, win flag, duration, rounds, level and a free-form data string,
 * and can fill itself from a JSON object keyed dt, score, max, win, dur, r, lev and data.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent matches kept in "game-lm-details"; entries older than maxDays are dropped on load.
 */
public class GameHistory {
    public static GameHistory instance;
    public int maxDays = 30;
    public Entries entries = new Entries();

    /**
     * Creates the single instance lazily under the class lock. The context argument is not used.
     */
    public static synchronized GameHistory getInstance(Context context) {
        if (instance == null) {
            instance = new GameHistory();
        }
        return instance;
    }

    public class Entries {
        public final List<HistoryEntry> items = new ArrayList<>();
    }

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing GameHistory, as in
     * history.new HistoryEntry().
     */
    public class HistoryEntry {
        public long date, duration;
        public int score, max, rounds, level;
        public boolean won;
        public String data = "";

        public HistoryEntry() {
        }

        public HistoryEntry(long date, int score, int max, boolean won, long duration, int rounds, int level, String data) {
            this.date = date;
            this.score = score;
            this.max = max;
            this.won = won;
            this.duration = duration;
            this.rounds = rounds;
            this.level = level;
            this.data = data;
        }

        /** Null when the item has no date. */
        public HistoryEntry fromJson(JSONObject json) {
            if (!json.has("dt")) {
                return null;
            }
            // Keys other than dt fall back to the org.json defaults: 0 for the numbers, false for
            // win and "" for data. The entry is filled in place and returns itself.
            date = json.optLong("dt");
            score = json.optInt("score");
            max = json.optInt("max");
            won = json.optBoolean("win");
            duration = json.optLong("dur");
            rounds = json.optInt("r");
            level = json.optInt("lev");
            data = json.optString("data");
            return this;
        }
    }
}
