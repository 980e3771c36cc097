// Stand-in for the ad SDK's report sub-configuration.
package unnamed;

public class ReportConfig {
}
