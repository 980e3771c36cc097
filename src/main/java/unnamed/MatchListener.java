package unnamed;

/**
 * What an online match reports to the game screen; InviteSession posts each call to the UI thread.
 */
public interface MatchListener {
    void onConnectionEstablished();

    void onConnectionTimeout();

    void onError(int code, String status);

    void onRemotePeerData(String data);

    void onLocalPeerTimeout();

    void onRemotePeerTimeout();

    void updateLocalClock(int seconds);

    void updateRemoteClock(int seconds);
}
