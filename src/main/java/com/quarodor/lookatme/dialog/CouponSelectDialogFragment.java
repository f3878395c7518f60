/*
 * Lets the user pick one of two coupons in a button dialog. The second choice is offered only when
 * the user holds at least 30 rubies, and the second action button stays disabled until a radio
 * choice is made, after which getSelectedCoupon reports it.
 */
package com.quarodor.lookatme.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class CouponSelectDialogFragment extends BaseButtonDialogFragment
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * 0 means no choice yet; onCheckedChanged sets 1 or 2.
     */
    private int mSelectCoupon = 0;
    private RadioGroup mGroup;
    private ImageView mButton;

    public CouponSelectDialogFragment() {
    }

    public int getSelectedCoupon() {
        return mSelectCoupon;
    }

    @Override
    public void setContentView(Dialog dialog) {
        dialog.setContentView(R.layout.dialog_coupon_select);
        mGroup = ((RadioGroup) dialog.findViewById(R.id.check_group));
        mButton = ((ImageView) dialog.findViewById(R.id.image_button2));
        mGroup.setOnCheckedChangeListener(this);

        // A count of 29 hides the second coupon; 30 or more keeps it visible.
        if (DataProvider.getSharedInstance(getActivity()).getRubyAdapter()
                .getRubyCount() < 30) {
            dialog.findViewById(R.id.check_coupon2).setVisibility(View.GONE);
        }
        mButton.setEnabled(false);

        setCancelButton(R.id.image_close);
        setButton1(R.id.image_button1);
        setButton2(R.id.image_button2);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.check_coupon1:
            mSelectCoupon = 1;
            break;
        case R.id.check_coupon2:
            mSelectCoupon = 2;
            break;
        default:
            break;
        }
        // Enabled on every check change, including ids outside the switch, which leave the
        // previous selection in place.
        mButton.setEnabled(true);
    }
}
