// Stand-in for the measurement SDK piece: argument checks (the same as Checks).
package unnamed;

public class ArgChecks extends Checks {}
