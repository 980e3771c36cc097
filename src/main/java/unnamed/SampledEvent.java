/*
 * Value object for an event with an optional category and action, a timestamp, sampling settings
 * and a sent flag. The three-argument constructor marks the event as not sampled, with a sample
 * rate of 0.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class SampledEvent {
    @Nullable
    public final String action;
    @Nullable
    public final String category;
    public final boolean sampled;
    public final long sampleRate;
    /**
     * The only field that can change after construction.
     */
    public boolean sent;
    public final long timestamp;

    public SampledEvent(@Nullable String category, @Nullable String action, long timestamp) {
        this(category, action, timestamp, false, 0);
    }

    public SampledEvent(@Nullable String category, @Nullable String action, long timestamp, boolean sampled, long sampleRate) {
        // sent always starts false.
        this.category = category;
        this.action = action;
        this.timestamp = timestamp;
        this.sent = false;
        this.sampled = sampled;
        this.sampleRate = sampleRate;
    }
}
