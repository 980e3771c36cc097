package unnamed;

import androidx.annotation.Nullable;

public final class TrackedEvent2 {
    @Nullable
    public final String action;
    @Nullable
    public final String category;
    public final boolean sampled;
    public final long sampleRate;
    public boolean sent;
    public final long timestamp;

    /**
     * Short form for an event that is not sampled and has a sample rate of 0.
     */
    public TrackedEvent2(@Nullable String str, @Nullable String str2, long j) {
        this(str, str2, j, false, 0);
    }

    public TrackedEvent2(@Nullable String str, @Nullable String str2, long j, boolean z, long j2) {
        // Argument order differs from field order: the first argument is the category and the
        // second is the action. sent always starts false.
        this.category = str;
        this.action = str2;
        this.timestamp = j;
        this.sent = false;
        this.sampled = z;
        this.sampleRate = j2;
    }
}
