/*
 * Jackson-mapped response type that ignores unknown JSON fields; toString always prints fixed
 * placeholder values (is_success=0, error=null).
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiStatusResponse {

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "{is_success=%d, error=%s}",
                0L,
                null
        );
    }
}
