// Stand-in for the ad SDK's report settings.
package unnamed;

public class ReportSettings {
}
