package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.application.common.BaseActivity;

import java.lang.ref.WeakReference;

/** A UI-thread handler bound to a screen: its messages are dropped once the screen is gone. */
public class MessageHandler extends Handler {
    public final WeakReference<BaseActivity> activity;

    public MessageHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        BaseActivity a = activity.get();
        if (a != null && !a.isActivityGone()) super.dispatchMessage(msg);
    }
}
