package app.storage;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Forwards messages to an operation without keeping it from being collected.
 *
 */

class WeakHandler extends Handler {
    private final WeakReference<Operation> target;

    public WeakHandler(Operation operation) {
        this.target = new WeakReference<Operation>(operation);
    }

    @Override
    public void handleMessage(Message msg) {
        Operation operation = target.get();
        if (operation != null) {
            operation.handleMessage(msg);
        }
    }
}
