/*
 * Shows up to six skipped games of today's daily mission as program names, hides the unused rows
 * and plays a voice line. When the skip notice is turned off in Settings, it finishes before
 * showing anything. The button stores the checkbox, plays a second voice line and finishes.
 */
package com.quarodor.lookatme;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import com.quarodor.lookatme.common.util.Theme;
import com.samsung.lookatme.R;

import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

/**
 * Lists today's skipped games before GameManager replays them. Closing it in any way lets the
 * batch go on; with "skip_noti" checked it is not shown again.
 */
public class SkipMissionActivity extends BaseActivity implements OnClickListener {
    private static final int[] TEXT_IDS = { R.id.text_game0, R.id.text_game1, R.id.text_game2,
            R.id.text_game3, R.id.text_game4, R.id.text_game5 };
    // Game id to program name, in the order of GameManager and BaseProgramActivity.
    private static final int[] PROGRAM_NAMES = { R.string.program1_name, R.string.program2_name,
            R.string.program3_name, R.string.program5_name, R.string.program4_name,
            R.string.program6_name, R.string.program7_name };

    private CheckBox mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Settings.isSkipNoti(this)) {
            finish();
            // return is needed because finish only schedules the close; without it the layout
            // would still be built and the voice played.
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.skip_mission_fragment, null);
        Theme.ResImage.BACKGROUND_IMAGE.setBackgroundResource(v);
        setContentView(v);
        setSkipAction(false);

        List<GameResult> games = DataProvider.getSharedInstance(this).getDailyMissionAdapter().getSkipedGames(Settings.getDailyMissionKey());
        int index = 0;
        // PROGRAM_NAMES is indexed by game id, and rows fill in order, skipping id 6; games past
        // the sixth row are dropped. For example, skipped ids 1, 6, 3 give text_game0
        // program2_name and text_game1 program5_name, and rows 2 to 5 are hidden below.
        for (GameResult game : games) {
            // The bonus game is not replayed here (GameManager drops it too).
            if (game.getGameId().intValue() != 6 && index < TEXT_IDS.length) {
                ((TextView) findViewById(TEXT_IDS[index++])).setText(PROGRAM_NAMES[game.getGameId().intValue()]);
            }
        }
        for (; index < TEXT_IDS.length; index++) {
            findViewById(TEXT_IDS[index]).setVisibility(View.GONE);
        }

        mCheck = (CheckBox) findViewById(R.id.checkBox1);
        findViewById(R.id.image_button).setOnClickListener(this);
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.skip_69);
    }

    @Override
    public void onClick(View v) {
        // The unchecked state is written too, so the notice can be turned back on.
        Settings.setSkipNoti(this, mCheck.isChecked());
        SoundService.playSound(SoundService.TYPE_VOICE, SoundFile.skip_70);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DataProvider taken with getSharedInstance(this) in onCreate.
        DataProvider.releaseSharedInstance(this);
    }
}
