/*
 * Shows an alert dialog with one OK button and a message passed through the fragment's arguments.
 * Callers build it with the companion's newInstance, which stores the text under the key "msg".
 * onCreate reads the text back, and onCreateDialog builds the AlertDialog with the listener from
 * setClickListener. The listener is held only in this instance's field and not in the arguments,
 * so a fragment recreated by the system has none.
 */
package selletor.ordertaker.osikupicker.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MessageDialogFragment extends DialogFragment {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private String message;
    private DialogInterface.OnClickListener clickListener;
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must already be set, as newInstance does; a fragment made with the bare
        // constructor fails here.
        Intrinsics.checkNotNull(arguments);
        this.message = arguments.getString("msg");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(this.message)
                .setPositiveButton(selletor.ordertaker.vishalstoremorbi.R.string.ok, this.clickListener).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(acti…                .create()");
        return dialog;
    }

    public final void setClickListener(DialogInterface.OnClickListener mOnClickListener) {
        Intrinsics.checkNotNullParameter(mOnClickListener, "mOnClickListener");
        this.clickListener = mOnClickListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Rejects a null message before building the fragment, so onCreate always finds a string
         * under the "msg" key.
         */
        public final MessageDialogFragment newInstance(String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("msg", msg);
            fragment.setArguments(args);
            return fragment;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
