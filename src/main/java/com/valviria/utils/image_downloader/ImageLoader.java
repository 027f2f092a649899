/*
 * Loads images into ImageViews on background tasks, with at most three running at once, taking
 * each image from a cache directory or from the network. All queue fields are static, so every
 * ImageLoader instance shares one pending list, one running count and one on/off switch.
 * resetDownload must come first: it clears the pending list and switches downloading on, and only
 * after that does addToLoader start items as slots free up. Each task takes the oldest pending
 * item, gets its bytes through loadImage and getImage, decodes them and sets the bitmap on the
 * view. When it finishes, it starts the next pending item.
 */
package com.valviria.utils.image_downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valviria.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    private static final int MAX_DOWNLOAD_PROCESS = 3;

    /**
     * Served first in, first out: startDownload always takes index 0.
     */
    private static List<ImageItem> loaders = new ArrayList<ImageItem>();
    /**
     * Raised in startDownload and lowered in onPostExecute; it counts running tasks against
     * MAX_DOWNLOAD_PROCESS.
     */
    private static int current_download_process = 0;
    private static boolean isContinueDownloading = false;
    /**
     * Counts items added but not yet started; onPostExecute starts another task only while it is
     * above 0.
     */
    private static int image_queue = 0;


    public ImageLoader() {
    }


    /**
     * for adding image item to loader
     */
    public void addToLoader(Context context, ImageItem imageItem) {
        loaders.add(imageItem);
        image_queue++;

        // While downloading is off, items only pile up in the list, and the next resetDownload
        // clears them.
        if (isContinueDownloading) {
            // At most MAX_DOWNLOAD_PROCESS tasks run at once.
            if (current_download_process < MAX_DOWNLOAD_PROCESS) {
                // Example: five items added after a reset start tasks while the count rises 0, 1,
                // 2, 3; items four and five wait until a finishing task drops the count to 2 and
                // starts item four.
                startDownload(context);
            }
        }
    }


    /**
     * clear pending items and restart downloading
     */
    public void resetDownload(Context context) {
        stopDownload();
        isContinueDownloading = true;
        // The list was just cleared, so this call finds it empty and starts nothing; tasks begin
        // with the following addToLoader calls.
        startDownload(context);
    }


    /**
     * stop loading of all images
     */
    private void stopDownload() {
        isContinueDownloading = false;
        clearDownloadList();
    }


    /**
     * start loading
     */
    private void startDownload(Context context) {
        if (loaders.size() > 0) {
            current_download_process++;
            ImageItem imageItem = loaders.get(0);
            loaders.remove(0);

            image_queue--;
            // Clamped so the counter never drops below zero.
            if (image_queue < 0)
                image_queue = 0;

            MyImageLoaderAsync myImageLoaderAsync = new MyImageLoaderAsync(context, imageItem);
            myImageLoaderAsync.execute();
        }
    }


    /**
     * Clearing of download list
     */
    private void clearDownloadList() {
        loaders.clear();
    }


    /**
     * Async task for download images
     */
    private class MyImageLoaderAsync extends AsyncTask<String, Void, Bitmap> {

        private Context context;
        private String image_link;
        private String image_directory;
        private String image_name;
        private ImageView imageView;

        MyImageLoaderAsync(Context _context, ImageItem imageItem) {
            context = _context;
            image_link = imageItem.getImage_link();
            image_directory = imageItem.getImage_directory();
            image_name = imageItem.getImage_name();
            imageView = imageItem.getImageView();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // loadImage is an instance method; a new ImageLoader carries no queue state of its
            // own, since every queue field is static.
            ImageLoader imageLoader = new ImageLoader();
            byte[] image_bytes = imageLoader.loadImage(context, image_link, image_directory, image_name);

            // loadImage replaces a null result with the fallback image, so image_bytes is not null
            // here; decodeByteArray returns null for bytes it cannot decode, and the view is then
            // cleared.
            return BitmapFactory.decodeByteArray(image_bytes, 0, image_bytes.length);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();

            // The slot is freed before the check below, so a finishing task can hand its slot to
            // the next pending item.
            current_download_process--;
            if (isContinueDownloading) {
                if (image_queue > 0) {
                    if (current_download_process < MAX_DOWNLOAD_PROCESS) {
                        startDownload(context);
                    }
                }
            }
        }
    }


    /**
     * Gets the image from directory or internet, falling back to the no_image resource
     */
    private byte[] loadImage(Context context, String image_link, String image_path_directory, String image_name) {
        byte[] image_bytes = getImage(image_link, image_path_directory, image_name);
        if (image_bytes == null) {
            //fallback image from resources
            Drawable drawable = context.getResources().getDrawable(R.drawable.no_image);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The fallback bitmap is re-encoded as JPEG at quality 100 so that it leaves as bytes,
            // the same form as a downloaded or cached image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            image_bytes = baos.toByteArray();
        }

        return image_bytes;
    }


    /**
     * get image from directory or download
     */
    private byte[] getImage(String image_link, String image_path_directory, String image_name) {
        byte[] image_bytes = null;

        ImageDownloaderFileManager imageDownloaderFileManager = new ImageDownloaderFileManager(image_path_directory);
        // Three outcomes: an empty cached file is deleted and null is returned, a non-empty cached
        // file is read, and a missing file is downloaded and then stored.
        if (imageDownloaderFileManager.isFileExists(image_name)) {
            if (imageDownloaderFileManager.imageLength(image_name) == 0) {
                // This call returns null, so the fallback image is shown; the next call finds no
                // file and downloads again.
                imageDownloaderFileManager.deleteEmptyImage(image_name);
            } else {
                image_bytes = imageDownloaderFileManager.readImage(image_name);
            }
        } else {
            DownloadImageFromInternet downloadImageFromInternet = new DownloadImageFromInternet(image_link);
            image_bytes = downloadImageFromInternet.downloadImage();

            // The result of writeImage is not checked. When the download returned null, writeImage
            // leaves a zero-length file, which a later call deletes.
            imageDownloaderFileManager.writeImage(image_name, image_bytes);
        }
        return image_bytes;
    }
}
