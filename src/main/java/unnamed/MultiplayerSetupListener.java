package unnamed;

import com.application.common.exceptions.AppError;
import com.application.game.briscola.Main;

/** The gate after the multiplayer setup screen: starts the match, or shows the menu on an error. */
public class MultiplayerSetupListener implements ErrorListener {
    public final Main main;

    public MultiplayerSetupListener(Main main) {
        this.main = main;
    }

    @Override
    public void onResult(AppError error) {
        if (error == null)
            main.startGame();
        else
            main.showMenu();
    }
}
