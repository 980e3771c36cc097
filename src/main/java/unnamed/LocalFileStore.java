package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/** Reads text files kept in the app's files folder; close drops the context. */
public class LocalFileStore {
    public Context context;

    public LocalFileStore(Context context) {
        this.context = context;
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public String read(String name) {
        if (context == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public void close() {
        context = null;
    }
}
