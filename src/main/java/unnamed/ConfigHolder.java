/*
 * Takes the enabled flag, ids, ratio, two report configs and settings, but keeps none of them;
 * instances hold no state.
 */
package unnamed;

public class ConfigHolder {

    public ConfigHolder(
            Boolean enabled,
            String id,
            String name,
            Double ratio,
            String label,
            ReportConfig subConfigIronSource,
            ReportConfig subConfigSecondary,
            ReportSettings settings) {
    }
}
