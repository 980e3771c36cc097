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
        public ContentValues toValues(ReportRecord record) {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("status", record.status);
            values.put("elapsed", record.elapsedTime);
            values.put("payload", record.payload);
            return values;
        }

        @Override
        public ReportRecord fromValues(ContentValues values) {
            ReportRecord record = new ReportRecord(values.getAsString("id"), values.getAsString("payload"));
            record.status = values.getAsInteger("status");
            record.elapsedTime = values.getAsLong("elapsed");
            return record;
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
