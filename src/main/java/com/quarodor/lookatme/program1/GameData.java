/*
 * Shared state for one picture-ordering round. The four pictures are shown in shuffled positions,
 * the player's placements are kept for up to two attempts, the round is scored, and the outcome is
 * reported to DataProvider's ordering adapter. The constructor shuffles mProblemOrders and derives
 * mAnswer from it. Subclasses fill mBitmaps in loadInBackground, and getBitmap serves those
 * pictures in shuffled order. setResult and getResult act on the attempt row chosen by mIndex,
 * which nextTry moves forward once. Subclass saveScore methods finish by calling addAnswer.
 */
package com.quarodor.lookatme.program1;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.lookatme.R;
import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItemAnswer;
import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;

public abstract class GameData extends BaseGameData {
	private static final long serialVersionUID = -5434601149387065999L;

	/**
	 * Indexed by mEmotionType, 0 to 5.
	 */
	static final private SoundFile []sEmotionVoice = {
		SoundFile.mission1st_24, SoundFile.mission1st_27, 
		SoundFile.mission1st_25, SoundFile.mission1st_28,
		SoundFile.mission1st_26, SoundFile.mission1st_29,
	};

	final int mEmotionType;

	final protected List<Integer> mAnswer = new ArrayList<Integer>();
	/**
	 * Holds one row per attempt with four slots each, and -1 means nothing has been placed yet.
	 * mIndex selects the row.
	 */
	protected final Integer mResults[][] = { {-1,-1,-1,-1}, {-1, -1, -1, -1} };
	private int mIndex = 0;

	public transient Bitmap[] mBitmaps = null;

	final protected List<Integer> mProblemOrders = Arrays.asList( 0,1,2,3 );

	/**
	 * Returns true only while mIndex is 0, that is, before nextTry has moved to the second row.
	 */
	public boolean isRetry() {
		return mIndex == 0;
	}

	/**
	 * Advances from row 0 to row 1 once. Any later call returns false, which caps the round at two
	 * attempts.
	 */
	public boolean nextTry() {
		if( mIndex == 0 ) {
			++mIndex;
			return true;
		}

		return false;
	}

	public int getEmotionType() {
		return mEmotionType;
	}

	public String getEmotionTypeString(Context context) {
		return context.getResources().getStringArray(R.array.game1_game_info)[mEmotionType];
	}

	public SoundFile getEmotionTypeVoiceResid() {
		return sEmotionVoice[mEmotionType];
	}

	public GameData(GameDataList<GameData> list) {
		super(list);

		// 위치 순서 랜덤화
		Collections.shuffle(mProblemOrders);

		// 답 설정.
		for( int i = 0; i < 4; ++i ) {
			// mAnswer is the inverse of mProblemOrders: entry i is the position where picture i is
			// shown. For example, orders [2,0,3,1] give the answer [1,3,0,2].
			for( int j = 0; j < 4; ++j ) {
				if( mProblemOrders.get(j) == i ) {
					mAnswer.add(j);
					break;
				}
			}
		}

		// A random value from 0 to 5, used both for sEmotionVoice and for the game1_game_info
		// strings.
		mEmotionType = (int) (Math.random() * 6);
	}

	@Override
	public void clearData() {
		if (mBitmaps != null) {
			for (int i = 0; i < 4; ++i) {
				if (mBitmaps[i] != null) {
					mBitmaps[i].recycle();
					mBitmaps[i] = null;
				}
			}

			// Setting mBitmaps to null lets a later loadInBackground decode the pictures again,
			// because it only loads when mBitmaps is null.
			mBitmaps = null;
		}
	}

	public Bitmap getBitmap(int index) {
		return mBitmaps[mProblemOrders.get(index)];
	}

	public boolean isMatch(int index) {
		return mAnswer.get(index) == mResults[mIndex][index];
	}

	public void checkScore() {
		int score = 0;

		for (int i = 0; i < 4; ++i) {
			if (isMatch(i))
				++score;
		}

		// Each of the four matches is worth 25 points, so 3 matches give 75 and the range is 0 to
		// 100.
		super.setScore(score * 25);
	}

	public int getResult(int index) {
		return mResults[mIndex][index];
	}

	public void setResult(int index, int value) {
		mResults[mIndex][index] = value;
	}

	public ArrayList<Integer> getConvertedResult(int index) {
		ArrayList<Integer> results = new ArrayList<Integer>();

		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				// This inverts one attempt row the same way mAnswer was built. For example, row
				// [2,0,3,1] gives [1,3,0,2]. A value that was never placed is skipped, so the list
				// can have fewer than four items.
				if (mResults[index][j] == i) {
					results.add(j);
					break;
				}
			}
		}

		return results;
	}

	public void addAnswer(Context context, boolean isExistsQuestion, List<PhotoFile> photos) {
		final String tag = "LOG_DATA";
		
		DataProvider dp = DataProvider.getSharedInstance(context);
		DataProvider.GameOrderingAdapter data = dp.getGameOrderingAdapter();

		/*
		 * 문제 정보 추가.
		 */
		GameOrderingResultItem questionInfo = data.addQuestion(Settings.getDailyMissionKey(), isExistsQuestion,
				mEmotionType, photos, mProblemOrders);

		GameOrderingResultItemAnswer currentAnswerInfo; // 기존 정답 정보 객체 참조용.
		
		// Sends one answer for each attempt row, 0 and then 1, and stops early once the adapter
		// reports the question closed.
		for( int i=0; i < 2; i++) {

			currentAnswerInfo = data.addAnswer(Settings.getDailyMissionKey(), new Date(getStartTime()),
					new Date(getEndTime()), getConvertedResult(i));

			if (questionInfo != null) {
				// The question is re-read from the answer's parent, so its answer list and closed
				// flag include the answer just added. The local score is then replaced by the
				// score the adapter computed.
				questionInfo = currentAnswerInfo.getParent();
				setScore(currentAnswerInfo.getScore());
				
				List<GameOrderingResultItemAnswer> answers = questionInfo.getAnswersList();
				int answersCount = answers.size();
				

				Log.d(tag, "문제 : " + (questionInfo.getOrderIndex()+1) + " 번 문제");
				Log.d(tag, "   시도 횟수 : " + (currentAnswerInfo.getOrderIndex()+1) + " 회");
				Log.d(tag, "   문제내용 : " + questionInfo.getQuestion());
				Log.d(tag, "   답변내용 : " + currentAnswerInfo.getAnswer());
				Log.d(tag, "   획득점수 : " + currentAnswerInfo.getScore());
				Log.d(tag, "   성공여부 : " + CODE.Bool.toString(currentAnswerInfo.isSucceed()));

				// 문제가 닫혔다 (종료)
				if (questionInfo.isClosed()) {

					Log.d(tag, "문제 종료함");
					break;
				}

				// 두번째 실패하면 문제 종료.
				else if (answersCount == 2) {
					Log.d(tag, "최대 도전 횟수 : 2 회. 문제 종료함");
				}
				
			}
		}
	}
}
