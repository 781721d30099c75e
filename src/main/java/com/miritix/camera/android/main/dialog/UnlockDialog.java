package com.miritix.camera.android.main.dialog;

import android.app.Activity;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;

import com.miritix.camera.android.main.ui.UnlockAction;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.vip.util.VipUtil;
import com.xym.beauty.camera.R;

/**
 * Dialog in front of a locked function. "Unlock" runs the unlock step (the subscription);
 * "Close" hands the function's key to {@link OnUnlockListener#onUnlock(String)}; back or a tap
 * outside cancels.
 */
public class UnlockDialog extends AppCompatDialog {

    private static final int ENTRANCE = -1;

    /**
     * Both forms are optional: the home screen listens for the key on close, the young-face
     * screen for the finished unlock step.
     */
    public interface OnUnlockListener {
        default void onUnlock() {
        }

        default void onUnlock(String key) {
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private UnlockDialog(Activity activity) {
        super(activity);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homeui_dialog_unlock);
    }

    /**
     * Young-face form: a subscriber's unlock step finishes at once (onUnlock()), anyone else goes
     * to the subscription screen. Close and back both cancel.
     */
    public static void show(Activity activity, OnUnlockListener unlockListener,
                            OnCancelListener cancelListener) {
        show(activity, null, () -> {
            if (VipUtil.isVip()) {
                unlockListener.onUnlock();
            } else {
                SubscribeActivity.startActivity(activity, ENTRANCE);
            }
        }, unlockListener, cancelListener);
    }

    /**
     * Home form: the unlock step is the given action; close calls onUnlock(type).
     */
    public static void show(Activity activity, String type, UnlockAction action,
                            OnUnlockListener unlockListener) {
        show(activity, type, action, unlockListener, null);
    }

    private static void show(Activity activity, String type, Runnable unlockStep,
                             OnUnlockListener unlockListener, OnCancelListener cancelListener) {
        UnlockDialog dialog = new UnlockDialog(activity);
        dialog.findViewById(R.id.homeui_unlock).setOnClickListener(v -> {
            dialog.dismiss();
            unlockStep.run();
        });
        dialog.findViewById(R.id.homeui_close).setOnClickListener(v -> {
            if (type != null) {
                dialog.dismiss();
                unlockListener.onUnlock(type);
            } else {
                dialog.cancel();
            }
        });
        if (cancelListener != null) {
            dialog.setOnCancelListener(d -> cancelListener.onCancel());
        }
        dialog.show();
    }
}
