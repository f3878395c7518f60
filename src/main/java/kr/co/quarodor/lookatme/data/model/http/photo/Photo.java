/*
 * Models one stored photo record whose image is a plain file, an Android asset path, or an entry
 * inside a zip archive, and turns that location into an upload name, a File, an InputStream or a
 * decoded Bitmap. Boolean flags are stored as Integer database columns and converted by the paired
 * getters and setters. getInputStream and getBitmap resolve the image in the same order: the zip
 * archive when the in-zip flag is set, otherwise the file on disk, and only then the app's assets
 * when a Context is supplied. Failures are logged and yield a null result instead of being thrown.
 */
package kr.co.quarodor.lookatme.data.model.http.photo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.quarodor.lookatme.data.model.base.HttpUserOwnedBaseModel;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;
import kr.co.quarodor.lookatme.data.zip.ZipUtil;

public class Photo extends HttpUserOwnedBaseModel {

    /**
     * For a zip-held photo the whole filePath is returned, because it names the entry inside the
     * archive; otherwise only the last path segment is returned, via getFileNameForUpload.
     */
    public String getUpdablePath(String userId) {
        if(isInZipFile()) {
            return filePath;
        }
        return getFileNameForUpload(userId);
    }

    /**
     * Returns the last name element of filePath, or an empty string when filePath is null or
     * empty; for example "/sdcard/pics/a.jpg" gives "a.jpg".
     */
    public String getFileNameForUpload(String userId) {
        String result = "";
        if (filePath != null && filePath.length() > 0) {
            File photo = new File(filePath);
            result = photo.getName();
        }
        return result;
    }

    // Flag fields store 0 for true and 1 for false
    public boolean isInZipFile() {
        return (inZipFile == 0)? true : false;
    }

    public void setNeedHttpUpload(boolean isNeed) {
        needHttpUpload = isNeed? 0 : 1;
    }

    public boolean isNeedHttpUpload() {
        return needHttpUpload == 0 ? true : false;
    }

    public void setInZipFile(boolean inzip) {
        inZipFile = inzip? 0: 1;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    /**
     * Path of the archive holding the photo; it is read only when the in-zip flag is set.
     */
    @DatabaseField
    String zipFilePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @DatabaseField
    String filePath;

    @DatabaseField
    Integer orderIndex;
    @DatabaseField
    Integer photoType;

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Integer getPhotoType() {
        return photoType;
    }

    public void setPhotoType(Integer photoType) {
        this.photoType = photoType;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Defaults to 0, so a new photo reports gallery availability as true.
     */
    @DatabaseField
    Integer galleryAvailable = 0;

    public boolean isGalleryAvailable()
    {
        return galleryAvailable == 0? true : false;
    }

    public void setGalleryAvailable(boolean isGalleryAvailable)
    {
        this.galleryAvailable = isGalleryAvailable? 0 : 1;
    }

    @DatabaseField
    Integer ownerId;

    /**
     * Both flags default to 1, so a new photo counts as not in a zip file and not needing an
     * upload until the setters change them.
     */
    @DatabaseField
    Integer inZipFile = 1;

    @DatabaseField
    Integer needHttpUpload = 1;

    /**
     * With no Context, asset paths cannot be resolved, so only zip entries and existing files can
     * yield a bitmap.
     */
    public Bitmap getBitmap() {
        return getBitmap(null);
    }

    /**
     * Returns null for zip entries and for a null or empty path, since neither maps to a File; the
     * File is built without checking that it exists.
     */
    public File getFile() {
        File result = null;

            try {
                if (filePath != null && filePath.length() >= 1) {
                    if (isInZipFile() == false) {
                        result = new File(filePath);
                    }
                }
            } catch (Exception e) {

            }

        return result;
    }

    /**
     * The caller owns the returned stream and must close it; for zip entries, closing it also
     * closes the archive. Returns null when the path is empty, the archive or file is missing, the
     * asset cannot be opened, or any step throws.
     */
    public InputStream getInputStream(Context context) {
        InputStream result = null;

        if (filePath != null && filePath.length() >= 1) {

            try {
                if (isInZipFile() == true) {

                    File zipFile;
                    try {
                        zipFile = new File(zipFilePath);

                        if( zipFile.exists() == false )
                        {
                            Log.d(getClass().toString(), "Bitmap does not exists");
                        }
                        else {
                            Log.d(getClass().toString(), "Open In Zip File : " + zipFilePath + " => " + filePath);
                            final ZipFile zip = new ZipFile(zipFile, "EUC-KR");
                            ZipEntry zipEntry = zip.getEntry(filePath);
                            // The archive stays open while the entry is read and closes with the stream
                            try {
                                result = new FilterInputStream(zip.getInputStream(zipEntry)) {
                                    @Override
                                    public void close() throws IOException {
                                        super.close();
                                        zip.close();
                                    }
                                };
                            } catch (IOException e) {
                                // If the entry stream cannot be opened, no wrapper exists to close
                                // the archive later, so it is closed here.
                                zip.close();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File bitmapFile = new File(filePath);

                    // Files on disk are checked first, so an existing file is used before any
                    // asset lookup.
                    if (bitmapFile.exists() == true) {
                        result = new FileInputStream(bitmapFile);
                    } else {
                        if( context != null ) {
                            if (filePath.indexOf("file:///android_asset") >= 0) {
                                String assetfilePath = filePath.replaceFirst("file:///android_asset/", "");
                                AssetManager am = context.getAssets();
                                try {
                                    result = am.open(assetfilePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            Log.d(getClass().toString(), "Bitmap does not exists");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Uses the same lookup as getInputStream, but decodes and closes each source here, so the
     * caller receives only the Bitmap. BitmapFactory returns null for data it cannot decode, and
     * that null is passed through.
     */
    public Bitmap getBitmap(Context context) {
        Bitmap result = null;

        if( filePath != null && filePath.length() >= 1 ) {

            try {
                if (isInZipFile() == true) {

                    File zipFile;
                    try {
                        zipFile = new File(zipFilePath);

                        if( zipFile.exists() == false )
                        {
                            Log.d(getClass().toString(), "Bitmap does not exists");
                        }
                        else {
                            Log.d(getClass().toString(), "Open In Zip File : " + zipFilePath + " => " + filePath);
                            final ZipFile zip = new ZipFile(zipFile, "EUC-KR");
                            ZipEntry zipEntry = zip.getEntry(filePath);
                            result = ZipUtil.getBitmap(zip, zipEntry);
                            // The archive is closed right after decoding because the bitmap no
                            // longer depends on it.
                            zip.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File bitmapFile = new File(filePath);

                    if (bitmapFile.exists() == true) {
                        InputStream is = new FileInputStream(bitmapFile);
                        result = BitmapFactory.decodeStream(is);
                        is.close();
                    } else {
                        // Asset lookup needs a Context; with null the method only logs and returns
                        // null.
                        if( context != null ) {
                            if (filePath.indexOf("file:///android_asset") >= 0) {
                                String assetfilePath = filePath.replaceFirst("file:///android_asset/", "");
                                AssetManager am = context.getAssets();
                                InputStream istr = null;
                                try {
                                    istr = am.open(assetfilePath);
                                    result = BitmapFactory.decodeStream(istr);
                                    istr.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            Log.d(getClass().toString(), "Bitmap does not exists");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
