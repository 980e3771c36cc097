/* Stand-in for the Google sign-in client: signs in one local account kept on this device (its id
   made once and stored in the client's own settings file), and signs out at once. */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SignInClient {
    public static class Account {
        public final String id, name, email;

        Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    public final SharedPreferences store;

    public SignInClient(Context context) {
        store = context.getApplicationContext().getSharedPreferences("signin-standin", Context.MODE_PRIVATE);
    }

    public Account signIn() {
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("id", id).commit();
        }
        return new Account(id, "Local Player", "player@localhost");
    }

    public TaskHandle<Void> signOut() {
        return new TaskHandle<>();
    }
}
