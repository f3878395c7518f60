/*
 * Holds an in-memory photo location, either a plain path or an entry name inside a zip archive,
 * with static factories that set the in-zip flag and the archive path together. Here the flag is a
 * real boolean, and no field carries a database annotation.
 */
package kr.co.quarodor.lookatme.data.model.http.photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoFile {

    /**
     * The plain-file form stores an empty zip path instead of leaving it null.
     */
    public static PhotoFile createInstance(String filePath) {
        PhotoFile result = new PhotoFile();
        result.setFilePath(filePath);
        result.setInZipFile(false);
        result.setZipFilePath("");
        return result;
    }

    public static PhotoFile createInstance(String zipFilePath, String filePath) {
        PhotoFile result = new PhotoFile();
        result.setFilePath(filePath);
        result.setInZipFile(true);
        result.setZipFilePath(zipFilePath);
        return result;
    }

    /**
     * Every item gets the same archive path; output order follows the input list, and an empty
     * list gives an empty result.
     */
    public static List<PhotoFile> createInstances(String zipFilePath, List<String> filePath) {
        List<PhotoFile> result = new ArrayList<>( );

        for( String f : filePath ) {
            PhotoFile photo = createInstance(zipFilePath, f);
            result.add( photo );
        }

        return result;
    }

    /**
     * Builds plain-file instances in the order of the input paths.
     */
    public static List<PhotoFile> createInstances(List<String> filePath) {
        List<PhotoFile> result = new ArrayList<>( );

        for( String f : filePath ) {
            PhotoFile photo = createInstance( f );
            result.add(photo);
        }

        return result;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    String filePath = null;

    public boolean isInZipFile() {
        return isInZipFile;
    }

    public void setInZipFile(boolean inZipFile) {
        isInZipFile = inZipFile;
    }

    boolean isInZipFile = false;
    String zipFilePath = null;

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }
}
