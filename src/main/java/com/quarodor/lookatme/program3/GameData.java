/*
 * Runs one round of a photo mission: it picks a row from a bundled CSV resource, loads the
 * matching illustration from a zip archive, and later merges the player's photo into that
 * illustration and writes the result to a file. The constructor picks the row through loadData,
 * loadInBackground fills mBitmap, and makeClipBitmap and combineImage both need that bitmap loaded
 * first. The photo from setPicture, the composite file and the retry count all feed saveScore,
 * which records the answer and copies back the returned score.
 */
package com.quarodor.lookatme.program3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Date;
import java.util.zip.ZipException;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResultItem;

public class GameData extends BaseGameData {
    private static final long serialVersionUID = 3778917462390349649L;
    /**
     * Holds the parsed CSV row; null if the resource could not be read, and every accessor that
     * reaches through it then fails.
     */
    private final transient DataFile mDataFile;
    private transient Bitmap mBitmap = null;
    /**
     * The photo file and composite file, unlike the bitmaps, are serialized with the object;
     * saveScore passes their paths, or null when unset.
     */
    private File mFile;
    private transient Bitmap mBitmapCrop = null;
    private transient Bitmap mPicture = null;
    private File mComposeFile;
    private int mRetry = 0;

    /**
     * One CSV row: the illustration entry name, the zoom rect where the photo is drawn, the face
     * guide square, a zero-based guide index and a sound.
     */
    private static class DataFile implements Serializable{
        private static final long serialVersionUID = 1L;
        public String filename;
        public Rect rcZoom;
        public Rect rcGuide;
        public int guideIndex;
        private SoundFile sound;
        /**
         * Both tables are indexed by the zero-based guideIndex, so the CSV guide column must lie
         * in 1..6.
         */
        private static transient int[] face_res_id = {R.drawable.game_3_illust_face_01, R.drawable.game_3_illust_face_02, R.drawable.game_3_illust_face_03, R.drawable.game_3_illust_face_04,
            R.drawable.game_3_illust_face_05, R.drawable.game_3_illust_face_06};
        /**
         * Maps guideIndex to the emotion id sent with the answer, e.g. CSV guide 2 gives
         * guideIndex 1 and emotion id 4.
         */
        private static transient int[] emotion_id = new int[]{ 0, 4, 3, 1, 5, 2};
        /**
         * The zoom values are origin plus size, turned into right and bottom edges; the guide
         * values are only a centre point.
         */
        public DataFile(String filename, int zoomX, int zoomY, int zoomW, int zoomH,  int guideX, int guideY, int guideIndex, String sound) {
            this.filename = filename;
            rcZoom = new Rect(zoomX, zoomY, zoomX+zoomW, zoomY+zoomH);
            this.guideIndex = guideIndex-1;
            // Builds a 700-by-700 square centred on the guide point, e.g. centre (500, 400) gives
            // (150, 50, 850, 750).
            rcGuide = new Rect(guideX-350, guideY-350, guideX+350, guideY+350);
            this.sound  = SoundFile.valueOf(sound);
        }
        public int getFaceResId() {
            return face_res_id[guideIndex];
        }

        public int getEmotionId() {
            return emotion_id[guideIndex];
        }

        public SoundFile getVoiceName(){
            return this.sound;
        }
    };

    public DataFile loadData(Context context, int index, int sex){
        DataFile ret;
        InputStream inputStream;
        InputStreamReader inputreader;
        BufferedReader buffreader;
        String line;
        String[] data;
        int  lineNo=1;
        int targetLineNo = index*2+sex;

        inputStream = context.getResources().openRawResource(R.raw.you_can_act_too_data);
        inputreader = new InputStreamReader(inputStream);
        buffreader = new BufferedReader(inputreader);

        try {
            // header skip readline
            line = buffreader.readLine();

            // check index..
            while((line = buffreader.readLine()) != null){
                lineNo++;
                // If targetLineNo is below 2 or past the last row, the loop runs out and line is
                // null at the split below.
                if(lineNo == targetLineNo)
                    break;
            }

            // Column 8 is never read; column 9 holds the sound name.
            data = line.split(",");

            ret =  new DataFile(data[0], Integer.parseInt(data[1]), Integer.parseInt(data[2]), Integer.parseInt(data[3]), Integer.parseInt(data[4]),
                    Integer.parseInt(data[5]), Integer.parseInt(data[6]), Integer.parseInt(data[7]),data[9]);

            inputStream.close();

            return ret;
        } catch (IOException e) {
            // Any read failure yields null, leaving mDataFile null.
            return null;
        }
    }

    public GameData(Context context, GameDataList<GameData> list, int sex, int dayCount) {
        super(list);

        // The dayCount argument is turned into a guide index by CODE.GameExpressionGuide before
        // the row lookup.
        int mIndex =  CODE.GameExpressionGuide.getGuide(dayCount);
        mDataFile = loadData(context, mIndex, sex);
    }

    public String getFileName() {
        return mDataFile.filename;
    }

    public SoundFile getVoiceResid(Context context){
        return this.mDataFile.getVoiceName();
    }

    @Override
    public void saveScore(Context context) {
        DataProvider dp = DataProvider.getSharedInstance(context);
        DataProvider.GameExpressionAdapter dpExpressionAdapter = dp.getGameExpressionAdapter();
        // Records start and end times, the emotion id, retry count and both file paths under
        // today's mission key.
        GameExpressionResultItem item = dpExpressionAdapter.addAnswer(Settings.getDailyMissionKey()
                            , new Date(getStartTime()), new Date(getEndTime()), mDataFile.getEmotionId()
                            , mRetry, mFile == null ? null : mFile.getAbsolutePath()
                            , mComposeFile != null ? mComposeFile.getAbsolutePath() : null);
        // The score is set only when the adapter returns an item.
        if (item != null) {
            setScore(item.getScore().intValue());
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Bitmap makeClipBitmap() {
        Rect rc = mDataFile.rcZoom;
        int x = rc.left;
        int y = rc.top;
        int w = rc.width();
        int h = rc.height();

        // Clamps the crop so it stays inside the illustration, e.g. a 1000-wide bitmap with left
        // 800 and width 300 gives width 200.
        w = Math.min(mBitmap.getWidth() - x, w);
        h = Math.min(mBitmap.getHeight() - y, h);
        mBitmapCrop = Bitmap.createBitmap(mBitmap, x, y, w, h);

        return mBitmapCrop;
    }

    public void setPicture(File file) {
        mFile = file;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes as mutable.
        opt.inMutable = true;
        mPicture = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public void combineImage(File fileName) {
        mComposeFile = fileName;
        Bitmap b = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // The photo is drawn first, scaled into the zoom rect, so the illustration drawn next
        // covers it wherever the illustration is opaque.
        canvas.drawBitmap(mPicture, null, getZoomRect(), null);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        DataFileUtil.writeBitmap(b, mComposeFile, DataFileUtil.PictureType.GalleryPicture);
        // The composite is only kept as the written file, so the bitmap is recycled right after
        // writing.
        b.recycle();
    }

    public int getEmotionFaceResId() {
        return mDataFile.getFaceResId();
    }

    public Rect getGuideRect() {
        return mDataFile.rcGuide;
    }

    public Rect getZoomRect() {
        return mDataFile.rcZoom;
    }

    @Override
    public void loadInBackground() {
        try {
            // Entry names in the archive are decoded as EUC-KR; on any zip or IO error mBitmap
            // simply stays null.
            ZipFile zip = new ZipFile(GameDataZip.YOU_CAN_ACT_TOO.getZipFile(), "EUC-KR");
            ZipEntry zipEntry = zip.getEntry(getFileName());
            mBitmap = ZipUtil.getBitmap(zip, zipEntry, 1);
            zip.close();
        } catch (ZipException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Each bitmap is recycled and nulled, so getBitmap and getPicture return null after this.
     */
    @Override
    public void clearData() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmapCrop != null) {
            mBitmapCrop.recycle();
            mBitmapCrop = null;
        }
        if (mPicture != null) {
            mPicture.recycle();
            mPicture = null;
        }
    }

    /**
     * Counts confirmed reshoots; saveScore sends the total.
     */
    public void incRetry() {
        mRetry++;
    }
}
