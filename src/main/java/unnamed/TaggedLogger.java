/*
 * Fixes a level and the file and console output flags for an EventLogger, so each call site passes
 * only a key and up to three values, with unused slots sent as null.
 */
package unnamed;

public final class TaggedLogger {
    public final EventLogger logger;
    public final int level;
    public final boolean fileOutput;
    public final boolean consoleOutput;

    /**
     * These settings cannot change after construction; a different level or output choice needs
     * another instance.
     */
    public TaggedLogger(EventLogger logger, int level, boolean fileOutput, boolean consoleOutput) {
        this.logger = logger;
        this.level = level;
        this.fileOutput = fileOutput;
        this.consoleOutput = consoleOutput;
    }

    public final void log(String key) {
        logger.write(level, fileOutput, consoleOutput, key, null, null, null);
    }

    public final void log(String key, Object value1) {
        logger.write(level, fileOutput, consoleOutput, key, value1, null, null);
    }

    public final void log(String key, Object value1, Object value2) {
        logger.write(level, fileOutput, consoleOutput, key, value1, value2, null);
    }

    public final void log(String key, Object value1, Object value2, Object value3) {
        logger.write(level, fileOutput, consoleOutput, key, value1, value2, value3);
    }
}
