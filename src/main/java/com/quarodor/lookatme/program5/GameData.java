/*
 * Builds and scores one round of a mood-matching exercise with two sides of nine faces each. Each
 * side mixes faces showing one randomly picked emotion with neutral faces. The constructor picks
 * how many emotion faces each side gets from the level and mission type. loadInBackground must run
 * before any bitmap or emotion getter, because it creates the bitmap cache, chooses the emotion
 * and fills both sides from the archive. After play, setAnswer and setScreenCapture record the
 * result, and saveScore sends the per-position layout, the answer and the capture path to the data
 * provider.
 */
package com.quarodor.lookatme.program5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import kr.co.quarodor.lookatme.data.zip.MultiMap;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;

public class GameData extends BaseGameData {
    private static final long serialVersionUID = 1L;
    
    /**
     * Indexed by mEmotionId. Its six entries line up with the six values 0 to 5 used in
     * sEmotionMap.
     */
    private static final SoundFile[] sEmotionVoice = new SoundFile[] {
        SoundFile.mission4th_47, SoundFile.mission4th_48, SoundFile.mission4th_50,
        SoundFile.mission4th_51, SoundFile.mission4th_52, SoundFile.mission4th_49,
    };
    /**
     * Maps the second "/"-separated part of an archive key to an emotion id. The Open and Closed
     * variants of one emotion share an id, so both pick the same voice and title.
     */
    private static final HashMap<String, Integer> sEmotionMap = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put("Happiness_Open", 0);
            put("Happiness_Closed", 0);
            put("Sadness_Open", 1);
            put("Sadness_Closed", 1);
            put("Disgust_Open", 5);
            put("Disgust_Closed", 5);
            put("Anger_Open", 2);
            put("Anger_Closed", 2);
            put("Fear_Open", 3);
            put("Fear_Closed", 3);
            put("Surprise_Open", 4);
            put("Surprise_Closed", 4);
        }
    };
    /**
     * Indexed by level-1, so levels 1 to 4 share one archive folder. The 18 entries match the 18
     * rows of sFaceCountData.
     */
    private static final String[] sZipFile = new String[] {
        "Lv1_Lv4", "Lv1_Lv4", "Lv1_Lv4", "Lv1_Lv4", "Lv_5",
        "Lv_6", "Lv_7", "Lv_8", "Lv_9", "Lv_10",
        "Lv_11", "Lv_12", "Lv_13", "Lv_14", "Lv_15",
        "Lv_16", "Lv_17", "Lv_18"
    };
    /**
     * Each row is indexed by level-1 and holds two pairs, one per mission type. In every row, the
     * first number of each pair is larger than the second.
     */
    private static final int[][] sFaceCountData = new int[][] {
        new int[]{9, 1, 9, 1}, new int[]{8, 2, 8, 2},
        new int[]{7, 3, 7, 3}, new int[]{6, 4, 6, 4},
        new int[]{5, 1, 9, 5}, new int[]{5, 1, 9, 5},
        new int[]{5, 1, 9, 5}, new int[]{5, 2, 8, 5},
        new int[]{5, 2, 8, 5}, new int[]{5, 2, 8, 5},
        new int[]{5, 3, 7, 5}, new int[]{5, 3, 7, 5},
        new int[]{5, 3, 7, 5}, new int[]{5, 4, 6, 5},
        new int[]{5, 4, 6, 5}, new int[]{5, 4, 6, 5},
        new int[]{5, 4, 6, 5}, new int[]{5, 4, 6, 5},
    };

    /**
     * This field is not serialized and is created by loadInBackground, so a deserialized instance
     * has no bitmaps until that runs again.
     */
    private transient LruCache<String, Bitmap> mMemoryCache; 
    private transient File mCaptureFile = null;
    
    private ProblemSide mList1 = new ProblemSide();
    private ProblemSide mList2 = new ProblemSide();
    private int mEmotionId;
    private final int mCount1; // 0 ~ 9
    private final int mCount2; 
    private final int mCorrectSide;
    private Integer mAnswer;

    public GameData(GameDataList<GameData> belongList, int missionType, int correctSide) {
        super(belongList);
        // With missionType 0 this reads columns 0 and 1; with 1, columns 2 and 3. For example,
        // level 5 with missionType 1 gives 9 and 5.
        int number1 = sFaceCountData[getLevel()-1][missionType * 2];
        int number2 = sFaceCountData[getLevel()-1][missionType * 2 + 1];
        // Whichever side is correct always receives the larger count. Side 0 gets number1 unless
        // correctSide is 1, in which case side 1 does.
        if (correctSide == 1) {
            mCount1 = number2;
            mCount2 = number1;
        } else {
            mCount1 = number1;
            mCount2 = number2;
        }
        mCorrectSide = correctSide;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing bitmap is kept, so decoding the same entry a second time does not replace
        // the cached copy.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public void saveScore(Context context) {
        ArrayList<Integer> list1 = new ArrayList<Integer>();
        ArrayList<Integer> list2 = new ArrayList<Integer>();
        // Records one value per displayed position, in the shuffled order that getBitmap also
        // uses: -1 for a neutral face, or the round's emotion id.
        for (Item item : mList1) {
            if (item.isNeutral) {
                list1.add(-1);
            } else {
                list1.add(mEmotionId);
            }
        }
        for (Item item : mList2) {
            if (item.isNeutral) {
                list2.add(-1);
            } else {
                list2.add(mEmotionId);
            }
        }
        DataProvider.GameSituationAdapter dpSituationAdapter = DataProvider.getSharedInstance(context).getGameSituationAdapter();
        // setScreenCapture must have been called first, because the capture path is read here.
        // mAnswer is passed as is and stays null if setAnswer was never called.
        GameSituationResultItem item = dpSituationAdapter.addAnswer(Settings.getDailyMissionKey(),
                                           new Date(getStartTime()), new Date(getEndTime()), mEmotionId, list1, list2,
                                           mCorrectSide, mAnswer, mCaptureFile.getAbsolutePath());
        // The score is set only when the provider returns a result item.
        if (item != null) {
            setScore(item.getScore());
        }
    }

    @Override
    public void loadInBackground() {
        // The cache budget is one eighth of the maximum heap, measured in KB. sizeOf reports
        // bitmap sizes in KB too, so both use the same unit.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(GameDataZip.READ_THE_MOOD.getZipFile(), "EUC-KR");
            MultiMap<String, ZipEntry> map = ZipUtil.buildMap(zipFile, sZipFile[getLevel()-1]);
            List<String> keyList = new ArrayList<String>(map.keySet());
            // Picks one emotion folder at random from those under this level's folder. Every index
            // from 0 to size-1 is possible.
            int emotionIndex = (int)(Math.random() * keyList.size());
            String emotionString = keyList.get(emotionIndex);
            Log.d("LOG", "emotionString=" + emotionString);
            // A key whose second "/"-separated part is "Anger_Open" yields id 2.
            mEmotionId = sEmotionMap.get(emotionString.split("/")[1]);

            // Both sides draw from the same emotion entries. Each call reshuffles the list, so the
            // two sides may share images.
            mList1.initEmotion(zipFile, mCount1, map.get(emotionString));
            mList2.initEmotion(zipFile, mCount2, map.get(emotionString));

            map = ZipUtil.buildMap(zipFile, "Neutral");
            // Each side is topped up with neutral faces to nine in total. For example, a count of
            // 7 adds 2.
            mList1.initNeutral(zipFile, 9 - mCount1, map.get("Neutral"));
            mList2.initNeutral(zipFile, 9 - mCount2, map.get("Neutral"));

            // The archive is closed and the field is nulled on success so the finally block does
            // not close it a second time.
            zipFile.close();
            zipFile = null;
            // Shuffling after both loads mixes emotion and neutral faces across positions; before
            // this, each side lists its emotion faces first.
            Collections.shuffle(mList1);
            Collections.shuffle(mList2);
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void clearData() {
    }
    
    public String getEmotionTitle(Context context) {
        return context.getResources().getStringArray(R.array.game5_game_info)[mEmotionId];
    }

    public SoundFile getEmotionVoiceResId() {
        return sEmotionVoice[mEmotionId];
    }

    public Bitmap getBitmap(int side, int position) {
        // Side 0 reads the first side, and any other value reads the second. Bitmaps are looked up
        // by archive entry name.
        return side == 0 ? mMemoryCache.get(mList1.get(position).name) : mMemoryCache.get(mList2.get(position).name); 
    }

    /**
     * A position matches when its face shows the round's emotion rather than a neutral one.
     */
    public boolean isMatchedBitmap(int side, int position) {
        return side == 0 ? !mList1.get(position).isNeutral : !mList2.get(position).isNeutral;
    }

    public int getCorrectSide() {
        return mCorrectSide;
    }

    public void setAnswer(int side) {
        mAnswer = side;
    }

    public void setScreenCapture(File file) {
        mCaptureFile = file;
    }

    /**
     * This is a non-static inner class, so it adds its decoded bitmaps to the owning round's
     * cache.
     */
    private class ProblemSide extends ArrayList<Item> {
    
        /**
         * A null entry list leaves the side without emotion faces. Otherwise the count must not
         * exceed the list size.
         */
        public void initEmotion(ZipFile zipFile, int count, List<ZipEntry> zipEntryList) throws IOException {
            if (zipEntryList != null) {
                Collections.shuffle(zipEntryList);
                for (int i = 0; i < count; i++) {
                    add(new Item(zipEntryList.get(i).getName(), false));
                    loadBitmap(zipFile, zipEntryList.get(i));
                }
            }
        }

        /**
         * Unlike initEmotion, this needs a non-null list with at least count entries.
         */
        public void initNeutral(ZipFile zipFile, int count, List<ZipEntry> zipEntryList) throws IOException {
            Collections.shuffle(zipEntryList);
            for (int i = 0; i < count; i++) {
                add(new Item(zipEntryList.get(i).getName(), true));
                loadBitmap(zipFile, zipEntryList.get(i));
            }
        }

        /**
         * Each bitmap is cached under its entry name, which matches the Item name used later by
         * getBitmap.
         */
        private void loadBitmap(ZipFile zipFile, ZipEntry file) throws IOException {
            BitmapFactory.Options options = DataFileUtil.getBitmapOption();
            InputStream in = zipFile.getInputStream(file);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                addBitmapToMemoryCache(file.getName(), bitmap);
            } finally {
                // The entry stream is closed even when decoding throws.
                in.close();
            }
        }
    }

    private class Item implements Serializable {
        public String name;
        public boolean isNeutral;
        
        public Item(String name, boolean isNeutral) {
            this.name = name;
            this.isNeutral = isNeutral;
        }
    }
}
