/*
 * Confirmation dialog for deleting the gallery's checked photos. The Delete button calls the
 * listener set through setOnDeleteListener, while Cancel only closes the dialog.
 */
package com.miritix.camera.android.gallery;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.xym.beauty.camera.R;

/**
 * Asks before the gallery deletes the checked photos.
 */
public class DeletePhotoDialog extends DialogFragment {

    /**
     * Held only in this field and not in the fragment's arguments; while it is null the Delete
     * button just closes the dialog.
     */
    private OnDeleteListener onDeleteListener;

    public static DeletePhotoDialog newInstance() {
        return new DeletePhotoDialog();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.gal_delete_confirm)
                .setNegativeButton(R.string.gal_cancel, null)
                .setPositiveButton(R.string.gal_delete, (dialog, which) -> {
                    if (onDeleteListener != null) {
                        onDeleteListener.delete();
                    }
                })
                .create();
    }

    /**
     * Told when the user confirms the delete.
     */
    public interface OnDeleteListener {
        void delete();
    }
}
