/*
 * Shows the dialog_video_location layout with two buttons and forwards the choice to the OnClick
 * given to the constructor: bt_left goes to onLeftClick, bt_right to onRight, and each is followed
 * by dismiss.
 */
package com.minetra.recordscreennew.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.minetra.recordscreennew.R;

public class VideoLocationDialog extends Dialog {
    private Context mContext;
    private Button bt_left;
    private Button bt_right;

    /**
     * onClick must be non-null, because both button handlers call it without a check.
     */
    public VideoLocationDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    OnClick onClick;

    public interface OnClick {
        void onLeftClick();

        void onRight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.dialog_video_location, null);
        setContentView(inflate);
        setCancelable(false);
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so back or an outside
        // tap closes it without calling onClick.
        setCanceledOnTouchOutside(true);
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
                onClick.onRight();
                dismiss();
            }
        });
    }
}
