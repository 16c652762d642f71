/*
 * Lets the user choose a recording screen mode from three buttons, drawing the current one in blue
 * with white text and the other two in white with colorPrimary text. On open it reads SCREEN_MODE
 * through SPUtils and maps SCREEN_MODE_AUTO to bt_auto, SCREEN_MODE_H to bt_h and SCREEN_MODE_V to
 * bt_v. A tap restyles the buttons, calls the matching OnClick method and then closes the dialog.
 */
package com.minetra.recordscreennew.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.minetra.recordscreennew.R;
import com.minetra.recordscreennew.utils.SPUtils;

/**
 * Offers bt_auto, bt_v (portrait) and bt_h (landscape), reported to onAutoClick, onVerticalClick
 * and onHorizontalClick. This dialog only reads SCREEN_MODE, so the listener must store the choice
 * for the next opening to highlight it.
 */
public class RecordModeDialog extends Dialog {
    /**
     * Context from the constructor, used both to inflate the layout and to resolve colors.
     */
    private Context mContext;
    private Button bt_auto;
    private Button bt_v;
    private Button bt_h;

    /**
     * onClick must be non-null, because every button handler calls it.
     */
    public RecordModeDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    OnClick onClick;

    public interface OnClick {
        void onAutoClick();

        void onVerticalClick();

        void onHorizontalClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.dialog_record_mode, null);
        setContentView(inflate);
        setCancelable(false);
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so back or an outside
        // tap closes it with no OnClick call.
        setCanceledOnTouchOutside(true);
        bt_auto = inflate.findViewById(R.id.bt_auto);
        bt_v = inflate.findViewById(R.id.bt_v);
        bt_h = inflate.findViewById(R.id.bt_h);

        // Highlight the saved screen mode
        if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_MODE"))) {
            // Each branch reads SCREEN_MODE again. A value that matches none of the three strings
            // highlights no button and leaves the layout's own styling, just as an empty value
            // does.
            if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_AUTO")) {
                // Highlight pattern: the chosen button gets rect_bg_blue and white text, the other
                // two get rect_bg_white and colorPrimary text. The same six lines repeat in all
                // three load branches and all three click handlers, so a style change has to be
                // made in six places.
                bt_auto.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                bt_h.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_V")) {
                bt_v.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }


        }

        // Auto choice: restyle to match the saved-mode highlight, call the listener, then close;
        // SCREEN_MODE is not written here.
        bt_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_auto.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // The listener runs before dismiss, so if it throws the dialog stays open.
                onClick.onAutoClick();
                dismiss();
            }
        });
        // Portrait choice; same steps, reporting onVerticalClick.
        bt_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_v.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onVerticalClick();
                dismiss();
            }
        });
        // Landscape choice; same steps, reporting onHorizontalClick.
        bt_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_h.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onHorizontalClick();
                dismiss();
            }
        });
    }
}
