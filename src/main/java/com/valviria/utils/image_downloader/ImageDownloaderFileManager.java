/*
 * Keeps image bytes as files named image_name inside one directory, which the constructor creates
 * if it is absent. Each method rebuilds the path as directory + "/" + name, so callers work by
 * name alone: check existence and length, read, write or delete. Read and write copy whole files,
 * log any exception and report failure by returning null or false rather than throwing.
 */
package com.valviria.utils.image_downloader;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloaderFileManager {

    private static final String EXCEPTION_TAG = "IMG_DOWNLOAD_EXCEPTION";

    private File image_file_directory;
    private String image_path_directory;

    @SuppressWarnings("unused")
    private ImageDownloaderFileManager() {
    }

    public ImageDownloaderFileManager(String image_path_directory) {
        this.image_path_directory = image_path_directory;

        // mkdir creates only the last path level; if a parent is missing it returns false, and the
        // later reads and writes fail and return null or false.
        image_file_directory = new File(image_path_directory);
        if (!image_file_directory.exists())
            image_file_directory.mkdir();
    }


    /**
     * writing image to file
     */
    public boolean writeImage(String image_name, byte[] image_data) {
        boolean is_done = false;
        FileOutputStream fileOutputStream = null;
        try {
            File image_file = new File(image_file_directory.getPath() + "/" + image_name);
            // Opening the stream creates or truncates the file before any byte is written, so a
            // write that then fails, for example with null image_data, leaves a zero-length file
            // behind.
            fileOutputStream = new FileOutputStream(image_file);

            fileOutputStream.write(image_data, 0, image_data.length);
            fileOutputStream.flush();

            // A second close of a FileOutputStream has no effect, so the close in finally matters
            // only when write or flush threw first.
            fileOutputStream.close();

            is_done = true;
        } catch (Exception ex) {
            Log.e(EXCEPTION_TAG, ex.getMessage() + "");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // true only when every byte was written and flushed.
        return is_done;
    }


    /**
     * reading image from file
     */
    public byte[] readImage(String image_name) {
        byte[] image_bytes = null;
        FileInputStream fileInputStream = null;
        try {
            File image_file = new File(image_file_directory.getPath() + "/" + image_name);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fileInputStream = new FileInputStream(image_file);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fileInputStream.read(buff, 0, buff.length)) > 0) {
                baos.write(buff, 0, len);
            }
            fileInputStream.close();
            image_bytes = baos.toByteArray();
        } catch (Exception ex) {
            Log.e(EXCEPTION_TAG, ex.getMessage() + "");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null when the file is missing or cannot be read; an existing empty file gives an empty
        // array.
        return image_bytes;
    }


    /**
     * checking image is exists in file
     */
    public boolean isFileExists(String image_name) {
        File image_file = new File(image_file_directory.getPath() + "/" + image_name);
        return image_file.exists();
    }


    /**
     * for checking length of image
     */
    public long imageLength(String image_name) {
        File image_file = new File(image_file_directory.getPath() + "/" + image_name);
        // File.length also returns 0 for a file that does not exist, so a caller tests
        // isFileExists first, as getImage does.
        return image_file.length();
    }


    /**
     * delete image where is capacity 0
     */
    public boolean deleteEmptyImage(String image_name) {
        File image_file = new File(image_file_directory.getPath() + "/" + image_name);
        // Deletes the file whatever its length; returns false if it did not exist or could not be
        // removed.
        return image_file.delete();
    }
}
