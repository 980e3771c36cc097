/*
 * Runnable that captures a consumer and a long value, and passes that value to the consumer when
 * run.
 */
package unnamed;

public final class DeferredCall implements Runnable {
	public final TimestampConsumer target;
	public final long value;

	public DeferredCall(TimestampConsumer target, long value) {
		this.target = target;
		this.value = value;
	}

	@Override
	public final void run() {
		this.target.accept(this.value);
	}
}
