/*
 * Builds and runs a round of ordering questions. fillGameDataList rebuilds the saved answers from
 * the data provider under the daily mission key, then adds new questions until each kind,
 * GameData1 ("exists") and GameData2 (custom), has been counted twice. startGame sends GameData1
 * straight to ReorderFragment and other questions to FaceFragment. A camera result with request
 * code 1 attaches the picture files to the current GameData2 and opens ReorderFragment. onCallback
 * receives finish events from the fragments and moves on to the result screen, a retry, the next
 * question, or closes the activity.
 */
package com.quarodor.lookatme.program1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItem;
import kr.co.quarodor.lookatme.data.util.Util;

public class MainActivity extends BaseProgramDataActivity<GameData> implements Callback {

	public MainActivity() {
		super(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetGameData(DataProvider dp) {
		dp.getGameOrderingAdapter().clearAllQuestions(Settings.getDailyMissionKey());
	}

	@Override
	protected void fillGameDataList(DataProvider dp) {
		List<GameOrderingResultItem> result = dp.getGameOrderingAdapter().getAllQuestions(Settings.getDailyMissionKey());
		Log.d(getClass().toString(), "ADD FILL GAME DATA LIST : oldList Size : " + result.size());
		// Quotas per kind, counted down for each saved item. If the saved list already has two or
		// more of a kind, that kind gets no new questions. Example: one saved exists item and no
		// custom ones gives 1 new exists question and 2 new custom ones.
		int remainExistsCount = 2;
		int remainCustomCount = 2;
		

		GameDataList<GameData> gd = new GameDataList<GameData>(getGameId(), getLevel());
		// add exists questions
		gd.setStartIndex(0);
		if( result != null )
		{
			for (GameOrderingResultItem item : result)
			{
				Log.d(getClass().toString(), "QUESTION ITEM NUM : " + (item.getOrderIndex() + 1));
				if(item.isExistsQuestion())
				{
					Log.d(getClass().toString(), "ADD EXISTS DATA");
					// The third argument is true exactly when the saved score is nonzero.
					gd.add(new GameData1(gd, item.getScore(), (item.getScore() != 0)?true : false));
					remainExistsCount--;
					gd.setStartIndex(gd.getStartIndex() + 1);
				}
				else
				{
					remainCustomCount--;
					Log.d(getClass().toString(), "ADD CUSTOM DATA");
					gd.add(new GameData2(gd, item.getScore(), (item.getScore() != 0)?true : false));
					gd.setStartIndex(gd.getStartIndex() + 1);
				}
			}
		}
		
		// add remain questions
		boolean createQuestionFinished = false;
		while (!createQuestionFinished) 
		{
			Log.d(getClass().toString(), "LOOP : " + remainExistsCount + "," + remainCustomCount);
			// The flag is never set, so this check is the only way out of the loop. It fires once
			// both quotas are zero or below.
			if(remainExistsCount < 1 && remainCustomCount < 1)
				break;
			
			boolean isExistsQuestion;
			if(remainExistsCount > 0 && remainCustomCount > 0)
			{
				// With both kinds still needed, a result of 0 from Util.random picks an exists
				// question and any other result picks a custom one.
				isExistsQuestion = (Util.random(0, 1) == 0) ? true : false;
			}
			else
			{
				if(remainExistsCount > 0)
					isExistsQuestion = true;
				else if(remainCustomCount > 0)
					isExistsQuestion = false;
				else 
				{
					isExistsQuestion = false;
					Log.d(getClass().toString(), "???");
				}
			}

			if(isExistsQuestion){
				gd.add(new GameData1(gd));
				remainExistsCount--;
				Log.d(getClass().toString(), "CREATE EXISTS QUESTION : " + remainExistsCount);
			} else {
				gd.add(new GameData2(gd));
				remainCustomCount--;
				Log.d(getClass().toString(), "CREATE CUSTOM QUESTION : " + remainCustomCount);
			}
		}
		setGameDataList(gd);
	}

	@Override
	public void onCallback(Object obj, int state, Object param) {
		// Every branch acts on the question that is in progress.
		GameData data = getGameDataList().current();
		if (obj instanceof ReorderFragment) {
			// The score is saved before a result screen is chosen: a score of 100 gives perfect,
			// any other success gives success, and a failure gives fail.
			saveScore();
			if (data.isSuccess()) {
				if (data.getScore() == 100) {
					replaceFragment(R.id.fragment1, MissionResultFragment.perfect(getGameDataList()));
				} else {
					replaceFragment(R.id.fragment1, MissionResultFragment.success(getGameDataList()));
				}
			} else {
				replaceFragment(R.id.fragment1, MissionResultFragment.fail(getGameDataList()));
			}
		} else if (obj instanceof RetryFragment) {
			ReorderFragment fragment = ReorderFragment.getInstance(data);
			replaceFragment(R.id.fragment1, fragment);
		} else if(obj instanceof MissionResultFragment) {
			// When nextGame reports no further question, the activity closes.
			if (!nextGame()) {
				finish();
			}
		} else if(obj instanceof MissionFinishFragment) {
			finish();
		}
	}

	@Override
	protected void startGame(GameData data) {
		// The timer starts before the question screen is shown.
		data.startTimer();
		if (data instanceof GameData1) {
			ReorderFragment fragment = ReorderFragment.getInstance(data);
			replaceFragment(R.id.fragment1, fragment);
		} else {
			replaceFragment(R.id.fragment1, FaceFragment.getInstance(data.getEmotionType()));
		}
	}
	private ArrayList<File> files;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 matches the reshoot launch in ReorderFragment. A cancelled capture is handled
		// as a skip.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				files = (ArrayList<File>)data.getSerializableExtra("files");
				GameData data1 = getGameDataList().current();
				if (data1 instanceof GameData2) {
					GameData2 tempGameData = (GameData2)data1;
					tempGameData.setFile(files);
				}
				ReorderFragment fragment = ReorderFragment.getInstance(data1);
				replaceFragment(R.id.fragment1, fragment);
				
			} else {
				onSkip();
			}
		}
		// The base class still receives every result, including other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	@Override
	protected void onSkip() {
		// Pictures are dropped only while a question screen is showing, not while a result or
		// finish fragment is showing.
		if(getGameDataList().current() instanceof GameData2) {
			if(!(getCurrentFragment() instanceof MissionResultFragment) && !(getCurrentFragment() instanceof MissionFinishFragment)) {
				((GameData2) getGameDataList().current()).clearPicture();
			}
		}
		super.onSkip();
	}
	
	
}
