/*
 * Receives an id string and stores it in the client's y field; a null string is ignored, so any
 * earlier value stays.
 */
package unnamed;

import androidx.core.util.Consumer;

import com.vungle.warren.VungleApiClient;

public class ApiClientIdConsumer implements Consumer<String> {

  public final VungleApiClient client;

  public ApiClientIdConsumer(VungleApiClient vungleApiClient) {
    client = vungleApiClient;
  }

  @Override
  public void accept(String ids) {
    if (ids != null) {
      client.y = ids;
    }
  }
}
