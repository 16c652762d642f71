/*
 * Asks for a video name in a dialog with one text field and two buttons. bt_right hands the
 * field's current text to onRight and bt_left calls onLeftClick; both then dismiss the dialog.
 */
package com.minetra.recordscreennew.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.minetra.recordscreennew.R;

public class EditVideoNameDialog extends Dialog {
    private Context mContext;
    private EditText et_name;
    private Button bt_left;
    private Button bt_right;

    /**
     * onClick must be non-null, because both button handlers call it without a check.
     */
    public EditVideoNameDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    OnClick onClick;

    public interface OnClick {
        void onLeftClick();

        void onRight(String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.dialog_edit_video_name, null);
        setContentView(inflate);
        setCancelable(false);
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so back or an outside
        // tap closes it without calling onClick.
        setCanceledOnTouchOutside(true);
        et_name = inflate.findViewById(R.id.et_name);
        bt_left = inflate.findViewById(R.id.bt_left);
        bt_right = inflate.findViewById(R.id.bt_right);

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onLeftClick();
                dismiss();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text goes out exactly as typed and may be empty; any checking of the name is
                // up to the listener.
                onClick.onRight(et_name.getText().toString());
                dismiss();
            }
        });
    }

}
