/*
 * A single query for the class of the game's activity.
 */
package unnamed;

public interface GameApplication {
    Class<?> getGameActivityClass();
}
