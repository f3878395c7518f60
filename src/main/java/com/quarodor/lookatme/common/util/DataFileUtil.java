/*
 * Builds per-day, per-game storage paths under the app's external files folders, names picture
 * files with a timestamp, and writes bitmaps as JPEG. It can also copy a picture into a gallery
 * folder and add a MediaStore entry for it. Every file method reads the static context, so
 * setContext must run first. The picture-name methods turn a 0-based game id into the 1-based P
 * number and place the file in today's folder for that number.
 */
package com.quarodor.lookatme.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DataFileUtil {
    /**
     * Shared pattern for the timestamp part of picture names; with one-second resolution, two
     * calls in the same second with the same arguments yield the same name.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
    private static Context mContext;
    public static void setContext(Context context) {
        mContext = context;
    }

    public static File getGameDataFolder() {
        return mContext.getExternalFilesDir("GameData");
    }

    private static File getDataFolder(int gameId) {
        Calendar cal = Calendar.getInstance();

        // Produces Data/<year>/<month>/<day>/P<gameId>; Calendar.MONTH is 0-based, hence the + 1,
        // so month index 2 lands in folder 3.
        String path = String.format(Locale.getDefault(),"%s/%d/%d/%d/P%d",
                mContext.getExternalFilesDir("Data").getAbsolutePath(),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH),
                gameId);
        File file = new File(path);
        // The mkdirs result is ignored; the folder may already exist, and callers get the File
        // either way.
        file.mkdirs();
        return file;
    }

    public static File getPictureFilename(int gameId) {
        // 0-based gameId --> P1, P2, ...
        ++gameId;
        File folder = getDataFolder(gameId);
        Calendar cal = Calendar.getInstance();
        // For gameId 0 this yields P1-<yyyyMMdd-HHmmss>.jpg inside the P1 folder.
        String filename = String.format(Locale.getDefault(), "P%d-%s.jpg", gameId, formatter.format(cal.getTime()));

        return new File(folder, filename);
    }

    public static File getPictureFilename(int gameId, int seq) {
        // 0-based gameId --> P1, P2, ...
        ++gameId;
        File folder = getDataFolder(gameId);
        Calendar cal = Calendar.getInstance();
        // Appending seq keeps several pictures from the same second distinct, e.g. gameId 1 with
        // seq 3 gives P2-<timestamp>-3.jpg.
        String filename = String.format(Locale.getDefault(), "P%d-%s-%d.jpg", gameId, formatter.format(cal.getTime()), seq);

        return new File(folder, filename);
    }

    public static File getPictureFilename(int gameId, String postfix) {
        // 0-based gameId --> P1, P2, ...
        ++gameId;
        File folder = getDataFolder(gameId);
        Calendar cal = Calendar.getInstance();
        String filename = String.format(Locale.getDefault(), "P%d-%s-%s.jpg", gameId, formatter.format(cal.getTime()), postfix);

        return new File(folder, filename);
    }

    public static File getPictureFilename(int gameId, String prefix, int seq) {
        // 0-based gameId --> P1, P2, ...
        ++gameId;
        File folder = getDataFolder(gameId);
        Calendar cal = Calendar.getInstance();
        // Here the prefix sits between the P number and the timestamp, unlike the postfix variant
        // where the extra text follows the timestamp.
        String filename = String.format(Locale.getDefault(), "P%d-%s-%s-%d.jpg", gameId, prefix, formatter.format(cal.getTime()), seq);

        return new File(folder, filename);
    }

    public static File createDataFile(int gameId, String name) {
        // Unlike the picture-name methods, gameId is not incremented here, so the caller passes
        // the P number it wants directly.
        return new File(getDataFolder(gameId), name);
    }

    public enum PictureType {
        NormalPicture,
        GalleryPicture
    }

    public static boolean writeBitmap(Bitmap bitmap, File file, DataFileUtil.PictureType type) {
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; the compress result is not checked, so
                // true only means no exception was thrown.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            if (type == PictureType.GalleryPicture) {
                // The gallery copy reports no failure, so a failed copy still leads to true.
                addImageToGallery(file, mContext);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the file under the same name into the LookAtme folder, then adds a MediaStore row
     * pointing at the copy. The row is not inserted when the copy step throws.
     */
    public static void addImageToGallery(File file, Context context) {
        FileChannel inCh = null;
        FileChannel outCh = null;
        // The destination folder comes from the static context, while the MediaStore insert below
        // uses the passed context.
        File to = new File(mContext.getExternalFilesDir("LookAtme"), file.getName());
        try {
            inCh = new FileInputStream(file).getChannel();
            outCh = new FileOutputStream(to).getChannel();
            // Copies the whole source in one call, starting at position 0 of the destination.
            outCh.transferFrom(inCh, 0, inCh.size());
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            try {
                if (inCh != null) {
                    inCh.close();
                }
                if (outCh != null) {
                    outCh.close();
                }
            } catch (IOException e) {
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, to.getAbsolutePath());
        // The bucket fields name the GameData folder, using the String hashCode of its path as the
        // bucket id.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, getGameDataFolder().getAbsolutePath().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, getGameDataFolder().getAbsolutePath());
        values.put("parent", getGameDataFolder().getAbsolutePath());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static BitmapFactory.Options getBitmapOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution.
        options.inSampleSize = 1;
        return options;
    }
}
