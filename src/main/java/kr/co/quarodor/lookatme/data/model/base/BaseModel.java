/*
 * Base ORMLite entity that gives every model a generated id and a creation date, plus helpers that
 * attach photos to the model through a Photo DAO. Photos are linked by ownerId (this model's id)
 * and a photoType, and kept in order by orderIndex. The add overloads turn path lists into
 * PhotoFile objects and then write one Photo row per file, while the read helpers query those rows
 * back and map them to bitmaps or paths. Because ownerId comes from getId, the model needs its
 * generated id, so it must be saved first, before photos are added or read.
 */
package kr.co.quarodor.lookatme.data.model.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.model.User;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;
import kr.co.quarodor.lookatme.data.model.http.photo.PhotoFile;

public class BaseModel {
    /**
     * ORMLite fills this in when the row is created, so it stays null until the object is saved.
     */
    @DatabaseField(generatedId = true)
    protected Integer id;

    /**
     * Defaults to the moment the object is constructed, not the moment it is saved.
     */
    @DatabaseField
    protected Date createdDate = new Date();

    public BaseModel() {
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void addPhoto(User user, RuntimeExceptionDao<Photo, Integer> dao, String photoFilePath, Integer photoType) {
        ArrayList<String> photoList = new ArrayList<String>();
        photoList.add(photoFilePath);
        addPhotos(user, dao, photoList, photoType);
    }

    public void addPhotos(User user, RuntimeExceptionDao<Photo, Integer> dao, List<String> photoFilePaths, Integer photoType) {
        addPhotos(user, dao, photoFilePaths.toArray(new String[photoFilePaths.size()]), photoType);
    }

    /**
     * Path arrays are wrapped as PhotoFile objects, and these photos are always stored with
     * galleryAvailable set to true.
     */
    public void addPhotos(User user, RuntimeExceptionDao<Photo, Integer> dao, String[] photoFilePaths, Integer photoType) {
        addPhotos(user, dao, PhotoFile.createInstances(Arrays.asList(photoFilePaths)), photoType, true);
    }

    /**
     * Each file becomes its own Photo row whose orderIndex is its position in this list. Indices
     * restart from 0 on every call, so two calls for the same owner and type produce overlapping
     * indices.
     */
    public void addPhotos(User user, RuntimeExceptionDao<Photo, Integer> dao, List<PhotoFile> photoFiles, Integer photoType, boolean galleryAvailable) {
        for (int i=0;i<photoFiles.size();i++) {
            PhotoFile photoFile = photoFiles.get(i);

            Photo photo = new Photo();
            photo.setFilePath(photoFile.getFilePath());
            photo.setInZipFile(photoFile.isInZipFile());
            photo.setZipFilePath(photoFile.getZipFilePath());

            photo.setOrderIndex(i);
            photo.setPhotoType(photoType);
            photo.setOwnerId(this.getId());
            photo.setGalleryAvailable(galleryAvailable);
            photo.setUser(user);
            dao.create(photo);

            Log.d(getClass().toString(), "ADD PHOTO : " + photoFile);
        }
    }

    /**
     * Returns the rows matching this model's id and the given type, sorted by orderIndex
     * ascending. If building the query throws SQLException, the stack trace is printed and an
     * empty list is returned.
     */
    public List<Photo> getPhotos(RuntimeExceptionDao<Photo, Integer> dao,  Integer photoType) {
        QueryBuilder<Photo, Integer> qb = dao.queryBuilder();
        qb.orderBy("orderIndex", true);
        List<Photo> foundPhotos = new ArrayList<Photo>();
        Where<Photo, Integer> where = qb.where();
        try {
            where.eq("ownerId", this.getId());
            where.and().eq("photoType", photoType);
            foundPhotos = dao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (int i=0; i<foundPhotos.size(); i++) {
            Photo photo = foundPhotos.get(i);
        }
        return foundPhotos;
    }

    public List<Bitmap> getPhotosToBitmapList(RuntimeExceptionDao<Photo, Integer> dao, Integer photoType) {
        return getPhotosToBitmapList(null, dao, photoType);
    }
    /**
     * Photos whose getBitmap returns null are dropped, so the result can be shorter than getPhotos
     * and a position in it need not equal the photo's orderIndex. The overload without a context
     * passes null here.
     */
    public List<Bitmap> getPhotosToBitmapList(Context context, RuntimeExceptionDao<Photo, Integer> dao, Integer photoType) {
        List<Photo> foundPhotos = getPhotos(dao, photoType);
        ArrayList<Bitmap> result = new ArrayList<Bitmap>();
        for (Photo p : foundPhotos) {
            Bitmap bitmap = p.getBitmap(context);
            if (bitmap != null) {
                result.add(bitmap);
            }
        }

        return result;
    }

    /**
     * Photos with a null file path are skipped, so as with the bitmap list the positions may not
     * match orderIndex.
     */
    public List<String> getPhotosToFilePathList(RuntimeExceptionDao<Photo, Integer> dao, Integer photoType) {
        List<Photo> foundPhotos = getPhotos(dao, photoType);
        ArrayList<String> result = new ArrayList<String>();
        for (Photo p : foundPhotos) {
            String filePath;
            if ( (filePath = p.getFilePath()) != null) {
                result.add(filePath);
            }
        }

        return result;
    }

    /**
     * Deletes the matching Photo rows one at a time through the DAO. The rows come from getPhotos,
     * so a failed query deletes nothing.
     */
    public void removePhotos(RuntimeExceptionDao<Photo, Integer> dao,  Integer photoType) {
        List<Photo> photos = getPhotos(dao, photoType);
        for (Photo photo : photos) {
            Log.d(getClass().toString(), "Delete PHOTO : " + photo.getFilePath());
            dao.delete(photo);
        }
    }
}
