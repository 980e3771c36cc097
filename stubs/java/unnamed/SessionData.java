// Stand-in for the SDK's session payload: written into a SessionRecord line by toString.
package unnamed;

public class SessionData {
}
