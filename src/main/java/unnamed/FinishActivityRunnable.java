package unnamed;

import com.application.game.briscola.GameActivity$ExitListener;

public final class FinishActivityRunnable implements Runnable {
  public final GameActivity$ExitListener activity;

  public FinishActivityRunnable(GameActivity$ExitListener activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
	  activity.this$0.finish();
  }
}
