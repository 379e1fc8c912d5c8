/*
 * A two-button dialog that shows a message and reports the choice to a listener, passing back the
 * backCode given at construction so one listener can tell several dialogs apart. Button texts
 * default to the layout's own and can be replaced with setCancelTxt and setSubTxt. Each button
 * calls the listener and then dismisses the dialog.
 */
package com.zalnenex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;

public class ConfirmDialog extends AlertDialog {
    private ConfirmListener callback;
    private String msg;
    private int backCode;

    public ConfirmDialog(Context context, ConfirmListener callback, final String msg,int backCode) {
        super(context);
        this.callback = callback;
        this.msg = msg;
        this.backCode = backCode;
    }

    @Override
    public void show() {
        super.show();
        // Outside taps no longer close the dialog. A back press still cancels it without calling
        // the listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);

        TextView  msgView = (TextView) findViewById(R.id.msg_view);
        msgView.setText(msg);

        TextView cancelView = (TextView) findViewById(R.id.exit_app_surue);
        // The texts are read once, in onCreate, which runs on the first show, so the setters must
        // be called before then. A null or empty text keeps the layout's text.
        if(!TextUtils.isEmpty(cancelTxt)){
            cancelView.setText(cancelTxt);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so it must be non-null for both
                // buttons.
                callback.onCancel(backCode);
                dismiss();
            }
        });

        TextView subView = (TextView) findViewById(R.id.exit_app_cancle);
        if(!TextUtils.isEmpty(subTxt)){
            subView.setText(subTxt);
        }
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSubmit(backCode);
                dismiss();
            }
        });
    }

    private String cancelTxt ;
    private String subTxt;

    public String getCancelTxt() {
        return cancelTxt;
    }

    public void setCancelTxt(String cancelTxt) {
        this.cancelTxt = cancelTxt;
    }

    public String getSubTxt() {
        return subTxt;
    }

    public void setSubTxt(String subTxt) {
        this.subTxt = subTxt;
    }

    public interface ConfirmListener {
        void onSubmit(int backCode);
        void onCancel(int backCode);
    }
}
