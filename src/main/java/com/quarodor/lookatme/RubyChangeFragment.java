/*
 * Shows the ruby count and three exchange buttons, whose images come from Theme.Ruby by button
 * index. A button opens RubyChangeAskDialogFragment, and only its first button calls change.
 * change asks the ruby adapter to trade rubies for total score under today's daily mission key. On
 * success the count label is refreshed and a video dialog follows; on refusal a not-enough dialog
 * shows. image_back reports 0 and the back key reports -1.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.dialog.RubyChangeAskDialogFragment;
import com.quarodor.lookatme.dialog.RubyChangeNotEnoughDialogFragment;
import com.quarodor.lookatme.dialog.RubyChangeVideoDialogFragment;
import com.samsung.lookatme.R;

import kr.co.quarodor.lookatme.data.core.DataProvider;

/**
 * Ruby market: rubies are exchanged for 100, 500 or 1000 points after a confirmation dialog.
 */
public class RubyChangeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * BUTTON_IDS, SCORES and RUBIES are read by the same index: index 1 is image_change_500, worth
     * 500 points for 17 rubies.
     */
    private static final int[] BUTTON_IDS = { R.id.image_change_100, R.id.image_change_500, R.id.image_change_1000 };
    private static final long[] SCORES = { 100L, 500L, 1000L };
    // Coupon 1's rate, rounded up: 20 rubies (CODE.Coupon) buy +100 on each of the 6 non-bonus games (DataProvider.addGameEndTime), 30 points a ruby.
    private static final long[] RUBIES = { 4L, 17L, 34L };

    private TextView mRubyCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ruby_change_fragment, container, false);
        v.findViewById(R.id.image_back).setOnClickListener(this);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            ImageView button = (ImageView) v.findViewById(BUTTON_IDS[i]);
            button.setImageResource(Theme.Ruby.getRubyScoreResId2(getActivity(), i));
            button.setOnClickListener(this);
        }
        // mRubyCount is kept so that updateRubyCount can refresh the label after an exchange
        // without another view lookup.
        mRubyCount = (TextView) v.findViewById(R.id.text_ruby_count);
        updateRubyCount();
        return v;
    }

    private void updateRubyCount() {
        mRubyCount.setText(String.valueOf(DataProvider.getSharedInstance(getActivity()).getRubyAdapter().getRubyCount()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            performCallback(0, null);
            return;
        }
        // The button ids are distinct, so at most one index matches; a click on any other view
        // does nothing.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (v.getId() == BUTTON_IDS[i]) {
                askChange(i);
            }
        }
    }

    private void askChange(final int index) {
        RubyChangeAskDialogFragment dialog = new RubyChangeAskDialogFragment();
        dialog.setScoreResource(Theme.Ruby.getRubyScoreResId(getActivity(), index));
        dialog.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmitListener(int id) {
                // Only BUTTON_1 exchanges; any other button or a dismiss leaves the rubies
                // untouched.
                if (id == BaseButtonDialogFragment.BUTTON_1) {
                    change(index);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(getFragmentManager());
    }

    /**
     * The adapter refuses the exchange when there are too few rubies.
     */
    private void change(int index) {
        DataProvider dp = DataProvider.getSharedInstance(getActivity());
        // The count is re-read from the adapter only when the exchange succeeds, so the label
        // shows the new total before the video dialog opens; a refused exchange leaves it as it
        // was.
        if (dp.getRubyAdapter().exchangeRubyForTotalScore(Settings.getDailyMissionKey(), RUBIES[index], SCORES[index])) {
            updateRubyCount();
            RubyChangeVideoDialogFragment dialog = new RubyChangeVideoDialogFragment();
            dialog.setScoreResource(Theme.Ruby.getRubyScoreResId(getActivity(), index));
            // The long cost fits an int, since RUBIES holds at most 34.
            dialog.setRuby((int) RUBIES[index]);
            dialog.show(getFragmentManager());
        } else {
            new RubyChangeNotEnoughDialogFragment().show(getFragmentManager());
        }
    }

    @Override
    public boolean onBackPressed() {
        performCallback(-1, null);
        return true;
    }
}
