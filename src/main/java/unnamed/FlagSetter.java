/*
 * Runnable that sets the target Analytics instance's done flag to true.
 */
package unnamed;

public class FlagSetter implements Runnable {
	public final Analytics target;

	public FlagSetter(Analytics target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.done = true;
	}
}
