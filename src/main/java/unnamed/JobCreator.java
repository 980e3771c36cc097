package unnamed;

import com.vungle.warren.tasks.UnknownTagException;

/**
 * Creates the {@link CrashReportHandler} bound to a tag.
 */
public interface JobCreator {
    /**
     * @param tag the tag of the handler to create.
     * @throws UnknownTagException if no {@link CrashReportHandler} is bound to the tag.
     */
    CrashReportHandler create(String tag) throws UnknownTagException;
}
