// Stand-in for the ad SDK's prepared HTTP call.
package unnamed;

import java.io.IOException;

public interface ApiCall {
    ApiCallResponse execute() throws IOException;
}
