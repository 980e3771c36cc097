// Stand-in for the ad SDK's job runner type.
package unnamed;

public interface JobRunner {
}
