/*
 * Builds and scores one round: each instance picks a target position from a weighted table, then
 * in the background decodes 2 to 6 images from a level-specific archive folder, sorted by emotion
 * and sex, and picks one as the correct answer. GameFragment reads the bitmaps, the correct index
 * and the point, then stores the player's choice. saveScore records the round, stores the shared
 * background held in sInfo, and moves a stored suggestion level up or down using the static streak
 * counter stage_state.
 */
package com.quarodor.lookatme.program4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.Toast;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import kr.co.quarodor.lookatme.data.zip.MultiMap;
import com.quarodor.lookatme.common.util.Settings;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipException;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;

public class GameData extends BaseGameData {
	private static final long serialVersionUID = 1L;
	/**
	 * Streak counter shared by every round. It becomes 1 after one scored round. A failure resets
	 * it to 0, and so does the second scored round in a row, which lowers the level. MainActivity
	 * resets it on start.
	 */
	public static int stage_state = 0;

	/**
	 * 이미지 정보를 담는 클래스
	 * 
	 */
	public static class ImageFile {
		/**
		 * When true, file is the archive and path is the entry inside it; otherwise file is the
		 * image itself and path is null.
		 */
		private final boolean isZipFile;
		private final File file;
		private final String path;

		/**
		 * 파일 정보를 초기화 한다.
		 * @param file 이미지 파일
		 */
		public ImageFile(File file) {
			this.isZipFile = false;
			this.file = file;
			this.path = null;
		}

		/**
		 * 파일 정보를 초기화 한다.
		 * @param zipFile Zip 파일
		 * @param path Zip 파일 내부에서의 배경 이미지 경로
		 */
		public ImageFile(File zipFile, String path) {
			this.isZipFile = true;
			this.file = zipFile;
			this.path = path;
		}

		/**
		 * 이미지 정보가 Zip 파일 안에 있는 경우 true
		 * @return
		 */
		public boolean isZipFile() {
			return isZipFile;
		}

		/**
		 * 이미지 정보를 현재 ImageFile이 가진 정보에서 Bitmap 객체로 로딩한다.
		 * @return
		 */
		public Bitmap load() {
			Bitmap bitmap = null;
			// The archive is opened from GameDataZip's background entry and only path selects the
			// entry; read errors are swallowed, leaving the result null.
			if (isZipFile) {
				try {
					ZipFile zip = new ZipFile(GameDataZip.WHO_WAS_IT_BACKGROUND.getZipFile(), "EUC-KR");
					ZipEntry bgEntry = zip.getEntry(path);
					bitmap = ZipUtil.getBitmap(zip, bgEntry, 2);
					zip.close();
				} catch (ZipException e) {
				} catch (IOException e) {
				}
			}
			else {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			return bitmap;
		}
		
		/**
		 * MainActivity.fillGameDataList rebuilds sInfo from the photo stored here under the daily
		 * mission key.
		 */
		public void save(Context context) {
			DataProvider.GameWhoAdapter dpWhoAdapter = DataProvider.getSharedInstance(context).getGameWhoAdapter();
			if (isZipFile()) {
				dpWhoAdapter.setPhoto(Settings.getDailyMissionKey(),
						PhotoFile.createInstance(getFile().getAbsolutePath(), path));
			} else {
				dpWhoAdapter.setPhoto(Settings.getDailyMissionKey(),
						PhotoFile.createInstance(getFile().getAbsolutePath()));
			}
		}

		/**
		 * 파일을 반환한다.
		 * @return
		 */
		public File getFile() {
			return file;
		}
	}

	/**
	 * 이미지 선택 위치의 가중치 값
	 */
	private static final int[] mWeightValue = {40, 80, 85, 90, 95, 100};
	/**
	 * Index i here, in mPointTypes and in mWeightValue all describe the same target position.
	 */
	private static final Point[] mPoints = {
		new Point(816,460),
		new Point(1106,460),
		new Point(960,620),
		new Point(960,780),
		new Point(606,552),
		new Point(1315,552)
	};
	private static final String[] mPointTypes = {
		new String("왼쪽 눈"), new String("오른쪽 눈"),
		new String("코"), new String("입"),
		new String("왼쪽 귀"), new String("오른쪽 귀")
	};
	
	private static class ProblemType {
		int viewCount;
		boolean sameEmotion;
		boolean sameSex;
		
		public ProblemType(int viewCount, boolean sameEmotion, boolean sameSex) {
			this.viewCount = viewCount;
			this.sameEmotion = sameEmotion;
			this.sameSex = sameSex;
		}
	}
	
	/**
	 * Indexed by level minus one, so levels run 1 to 18; the last three rows are equal, so those
	 * levels differ only in nothing beyond their shared folder.
	 */
	private static final ProblemType[] mProblemTypes = {
		new ProblemType(2, false, false), // 1
		new ProblemType(2, true, false), // 2
		new ProblemType(2, false, true), // 3
		new ProblemType(2, true, true), // 4
		new ProblemType(3, false, false), // 5
		new ProblemType(3, true, false), // 6
		new ProblemType(3, false, true), // 7
		new ProblemType(3, true, true), // 8
		new ProblemType(4, false, false), // 9
		new ProblemType(4, true, false), // 10
		new ProblemType(4, false, true), // 11
		new ProblemType(4, true, true), // 12
		new ProblemType(6, false, false), // 13
		new ProblemType(6, true, false), // 14
		new ProblemType(6, false, true), // 15
		new ProblemType(6, true, true), // 16
		new ProblemType(6, true, true), // 17
		new ProblemType(6, true, true), // 18
	};
	
	/**
	 * 정답 이미지 번호
	 */
	private int mCorrect = 0;
	/**
	 * Stays -1 until setAnswer is called; otherwise a choice index from 0 to 5.
	 */
	private int mAnswer = -1; // 플레이어가 선택한 정답의 번호

	/**
	 * Zip파일에서는 제출용으로 파일의 경로 정보가 필요하기 때문에 따로 관리
	 */
	private transient ArrayList<String> mPathList = null;

	/**
	 * View에서 보여줄 2 ~ 6개의 이미지 리스트
	 */
	private transient ArrayList<Bitmap> mBitmapList = null;

	/**
	 * 이미지를 선택할 위치의 index
	 */
	private final int mIndex;

	/**
	 * 배경 이미지 정보
	 */
	public static ImageFile sInfo;

	/**
	 * {@link GameData} 객체를 생성한다.
	 * 
	 * @param gameDataList 이 데이터가 포함될 {@link GameDataList}
	 */
	public GameData(GameDataList<GameData> gameDataList) {
		super(gameDataList);
		
		// Cumulative weights pick the position: draws 1..40 give index 0, 41..80 index 1, and each
		// later slot gets 5 draws. For 63, binarySearch returns -2 (insertion point 1), which
		// becomes index 1; an exact hit like 80 returns 1 directly.
		int weight = (int)(Math.random() * 100) + 1;
		int index = Arrays.binarySearch(mWeightValue, weight);
		if (index < 0) {
			index = -index - 1;
		}
		mIndex = index;
	}

	/* (non-Javadoc)
	 * @see com.quarodor.lookatme.common.BaseGameData#loadInBackground()
	 */
	@Override
	public void loadInBackground() {
		// The lists are transient and rebuilt for each load; if loadBitmaps fails partway they
		// keep what was added and mCorrect stays 0.
		mPathList = new ArrayList<String>();
		mBitmapList = new ArrayList<Bitmap>();
		
		try {
			loadBitmaps();
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ID에서 감정 정보만 찾아서 HashSet으로 반환함
	 * @param keySet
	 * @return
	 */
	private HashSet<String> retriveEmotionSet(Set<String> keySet) {
		HashSet<String> ret = new HashSet<String>();
		// Keeps each key up to and including its last '/', so "a/b/MALE" and "a/b/FEMALE" collapse
		// to one entry "a/b/".
		for (String key : keySet) {
			ret.add(key.substring(0, key.lastIndexOf('/') + 1));
		}
		return ret;
	}

	/**
	 * 기본 이미지와 보여줄 이미지 리스트 및 정답 번호를 구성한다.
	 * @throws ZipException 
	 * @throws IOException 
	 */
	private void loadBitmaps() throws ZipException, IOException {
		ProblemType type = mProblemTypes[getLevel() - 1];
		String levelPath = getLevel() <= 15 ? "Lv1_Lv15" : "Lv16_Lv18";

		String[] sexs = new String[]{"MALE", "FEMALE"};		
		int sexIndex = (int)(Math.random() * 2);

		// 정답 설정
		ZipFile zip = new ZipFile(GameDataZip.WHO_WAS_IT.getZipFile(), "EUC-KR");
		// The try begins after the archive opens, so finally closes it even when a missing entry
		// throws below.
		try {
		MultiMap<String, ZipEntry> map = ZipUtil.buildMap(zip, levelPath);
		HashSet<String> folderSet = retriveEmotionSet(map.keySet());

		List<String> emotionList;
		ArrayList<String> folderList = new ArrayList<String>(folderSet); 
		// Shuffling makes both branches random: sameEmotion repeats one folder viewCount times,
		// otherwise viewCount distinct folders are taken, which needs at least that many.
		Collections.shuffle(folderList);
		if (type.sameEmotion) {
			emotionList = Collections.nCopies(type.viewCount, folderList.get(0));
		} else {
			emotionList = folderList.subList(0, type.viewCount);
		}

		BitmapFactory.Options options = DataFileUtil.getBitmapOption();
		Random random = new Random();
		Iterator<String> itEmotion = emotionList.iterator();
		while(itEmotion.hasNext()) {
			String emotion = itEmotion.next();				
			List<ZipEntry> entries = map.get(emotion + sexs[sexIndex]);
			if (entries == null || entries.isEmpty()) {
				throw new IOException("No image entry for " + emotion + sexs[sexIndex]);
			}

			// Drawing with remove keeps the chosen entry out of this list, so a folder repeated
			// under sameEmotion cannot give the same image twice from it.
			ZipEntry viewEntry = entries.remove(random.nextInt(entries.size()));

			mBitmapList.add(BitmapFactory.decodeStream(zip.getInputStream(viewEntry), null, options));
			mPathList.add(viewEntry.getName());
			// Alternates sex when mixing: starting with FEMALE and three views gives FEMALE, MALE,
			// FEMALE.
			if (!type.sameSex) sexIndex = 1 - sexIndex;
		}
		
		mCorrect = random.nextInt(mPathList.size());
		} finally {
			zip.close();
		}
	}

	/* (non-Javadoc)
	 * @see com.quarodor.lookatme.common.BaseGameData#clearData()
	 */
	@Override
	public void clearData() {
		// Recycled bitmaps can no longer be drawn, so the list is dropped; mPathList is left as
		// is.
		if (mBitmapList != null) {
			for (Bitmap b : mBitmapList) {
				b.recycle();
			}
			mBitmapList = null;
		}
	}
	
	@Override
	public void saveScore(Context context) {
		DataProvider.GameWhoAdapter dpWhoAdapter = DataProvider.getSharedInstance(context).getGameWhoAdapter();
		// sInfo must be set before scoring.
		sInfo.save(context);
		
		GameWhoResultItem item = dpWhoAdapter.addAnswer(Settings.getDailyMissionKey(),
				new Date(getStartTime()),
				new Date(getEndTime()),
				mIndex, mPathList, mCorrect, mAnswer);
		if (item != null) {
			setScore(item.getScore().intValue());
			int level = Settings.getGameWhoSuggestionLevel(context);
			int oldLevel = level;
			// Example: at level 5, two scored rounds in a row take stage_state from 0 to 1, then
			// drop the level to 4. A round scoring 0 or less resets the streak and raises the
			// level to 6. The level stays within 1 to 20.
			if (item.getScore() <= 0) {
				stage_state = 0;
				if (level < 20) {
					level++;
				}
			} else if (stage_state == 1) {
				stage_state = 0;
				if (level > 1) {
					level--;
				}
			} else {
				stage_state++;
			}
			// Settings are written, and the debug toast shown, only when the level moved.
			if (oldLevel != level) {
				Settings.setGameWhoSuggestionLevel(context, level);
				if (Settings.isGameWhoSuggestionLevelDebug(context)) {
					String msg = String.format("Level %d=>%d", oldLevel, level);
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 이미지 리스트를 반환한다.
	 * @return
	 */
	public ArrayList<Bitmap> getBitmaps() {
		return mBitmapList;
	}

	/**
	 * 정답 번호를 반환한다.
	 * @return
	 */
	public int getCorrect() {
		return mCorrect;
	}

	/**
	 * 이미지 정답 번호를 설정한다.
	 * @param selected
	 */
	public void setAnswer(int selected) {
		this.mAnswer = selected;
	}

	/**
	 * 이미지를 선택할 위치를 Point 클래스 변수로 반환한다.
	 * @return
	 */
	public Point getPoint() {
		return mPoints[mIndex];
	}

	public String getPointType() {
		return mPointTypes[mIndex];
	}
	
	public int getSuggestionTime(Context context) {
		int level = Settings.getGameWhoSuggestionLevel(context);
		// The array needs at least 20 entries, since the level can reach 20; GameFragment uses the
		// value as a delay in milliseconds.
		int[] suggestionTimeArray = context.getResources().getIntArray(R.array.GameWhoSuggestionTime);
		return suggestionTimeArray[level - 1];
	}
}
