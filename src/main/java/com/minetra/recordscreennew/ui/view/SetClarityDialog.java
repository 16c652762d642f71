/*
 * Lets the user choose a recording quality from three buttons, drawing the current one in blue
 * with white text and the others in white with colorPrimary text. On open it reads SP_QUALITY
 * through SPUtils and maps QUALITY_SHD to bt_clarity_top_high, QUALITY_HD to bt_clarity_high and
 * QUALITY_STADARD to bt_clarity_standard. A tap restyles the buttons, calls the matching OnClick
 * method, then closes the dialog.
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
 * Offers three qualities: bt_clarity_standard, bt_clarity_high and bt_clarity_top_high, each
 * reported to the OnClick method of its name. This dialog only reads SP_QUALITY, so the listener
 * must store the choice for the next opening to highlight it.
 */
public class SetClarityDialog extends Dialog {
    /**
     * Context from the constructor, used both to inflate the layout and to resolve colors.
     */
    private Context mContext;
    private Button bt_clarity_standard;
    private Button bt_clarity_high;
    private Button bt_clarity_top_high;

    /**
     * onClick must be non-null, because every button handler calls it without a check.
     */
    public SetClarityDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    OnClick onClick;

    public interface OnClick {
        void onStandardClick();

        void onHighClick();

        void onTopHighClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(mContext, R.layout.dialog_set_clarity, null);
        setContentView(inflate);
        setCancelable(false);
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so back or an outside
        // tap closes it with no OnClick call.
        setCanceledOnTouchOutside(true);
        bt_clarity_standard = inflate.findViewById(R.id.bt_clarity_standard);
        bt_clarity_high = inflate.findViewById(R.id.bt_clarity_high);
        bt_clarity_top_high = inflate.findViewById(R.id.bt_clarity_top_high);

        // Highlight the saved quality; high is the default when none is saved
        if (!TextUtils.isEmpty(SPUtils.getString("SP_QUALITY"))) {
            // Each branch reads SP_QUALITY again. A non-empty value that matches none of the three
            // strings falls through every branch and highlights nothing, unlike an empty value,
            // which reaches the else below.
            if (SPUtils.getString("SP_QUALITY").equals("QUALITY_SHD")) {
                // Highlight pattern: the chosen button gets rect_bg_blue and white text, the other
                // two get rect_bg_white and colorPrimary text. The same six lines repeat in three
                // load branches, the default else and three click handlers, so a style change has
                // to be made in seven places.
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SP_QUALITY").equals("QUALITY_HD")) {
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SP_QUALITY").equals("QUALITY_STADARD")) {
                // equals is case-sensitive, so the stored value must be exactly QUALITY_STADARD
                // for this branch to match.
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            // Reached when getString returns null or empty, since TextUtils.isEmpty treats both
            // alike; only the highlight is set here, nothing is saved.
            bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_blue);
            bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.white));
            bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
            bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_white);
            bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // Standard choice: restyle to match the saved-state highlight, report onStandardClick,
        // then close; SP_QUALITY is not written here.
        bt_clarity_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                // The listener runs before dismiss, so if it throws the dialog stays open.
                onClick.onStandardClick();
                dismiss();
            }
        });
        // High choice; same steps, reporting onHighClick.
        bt_clarity_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onHighClick();
                dismiss();
            }
        });
        // Top-high choice; same steps, reporting onTopHighClick.
        bt_clarity_top_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onTopHighClick();
                dismiss();
            }
        });
    }
}
