/*
 * A confirmation dialog with a custom layout that shows the given message and two buttons. The
 * clear button calls the listener's onSubmit and then dismisses; the cancel button only dismisses.
 */
package com.zalnenex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;

public class ClearMessageDialog extends AlertDialog {
    private ConfirmListener callback;
    private String msg;

    public ClearMessageDialog(Context context,String msg, ConfirmListener callback) {
        super(context);
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, so a tap outside the window does not close the dialog; the back
        // key still can.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_message);

        TextView  msgView = (TextView) findViewById(R.id.msg_view);
        msgView.setText(msg);

        TextView clearView = (TextView) findViewById(R.id.clear_tv);
        TextView cacleView = (TextView) findViewById(R.id.cancle_tv);
        cacleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so it must be non-null. The
                // listener runs before the dialog is dismissed.
                callback.onSubmit();
                dismiss();
            }
        });

    }

    public interface ConfirmListener {
        void onSubmit();
    }

}
