// Stand-in for the ad SDK's stored report (status 1 ready, 2 sending, 3 failed).
package unnamed;

import android.content.ContentValues;

public class ReportRecord {
    public static final TableMapper<ReportRecord> MAPPER = new TableMapper<ReportRecord>() {
        @Override
        public String tableName() {
            return "report";
        }

        @Override
        public ContentValues toValues(ReportRecord r) {
            ContentValues v = new ContentValues();
            v.put("id", r.id);
            v.put("status", r.status);
            v.put("elapsed", r.elapsedTime);
            v.put("payload", r.payload);
            return v;
        }

        @Override
        public ReportRecord fromValues(ContentValues v) {
            ReportRecord r = new ReportRecord(v.getAsString("id"), v.getAsString("payload"));
            r.status = v.getAsInteger("status");
            r.elapsedTime = v.getAsLong("elapsed");
            return r;
        }
    };

    public final String id;
    public final String payload;
    public int status = 1;
    public long elapsedTime;

    public ReportRecord(String id, String payload) {
        this.id = id;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
