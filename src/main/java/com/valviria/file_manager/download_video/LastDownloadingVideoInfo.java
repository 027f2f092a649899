/*
 * Keeps a single snapshot of the most recent download (the video, two flags and a random id) by
 * Java-serializing it into a fixed file under the video save path. Writing replaces any earlier
 * snapshot. Reading turns the file back into an object, or yields null when the file is absent or
 * unreadable. Clearing deletes the file. All three methods rebuild the same path from
 * Utils.getVideoSavePath(), so they share one file and the last successful write wins.
 */
package com.valviria.file_manager.download_video;

import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.file_manager.download_video.to.LastDownloadingInfoTO;
import com.valviria.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

public class LastDownloadingVideoInfo {
    public boolean setLastDownloadingVideoInfo(VideoTO videoTO , boolean is_service_downloading , boolean is_video_canceled){
        try {
            LastDownloadingInfoTO lastDownloadingInfoTO = new LastDownloadingInfoTO();
            // A fresh random long on every write, so two snapshots of the same video still differ
            // by id; it is not a database key.
            lastDownloadingInfoTO.setId(new Random().nextLong());
            lastDownloadingInfoTO.setIs_service_downloading(is_service_downloading);
            lastDownloadingInfoTO.setIs_video_canceled(is_video_canceled);
            lastDownloadingInfoTO.setVideoTO(videoTO);

            File file = new File(Utils.getVideoSavePath() + "/last_downloading_info.info");
            // The old snapshot is removed before the new one is written, so only one ever exists.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(lastDownloadingInfoTO);
            oos.flush();
            oos.close();
            return true;
        } catch (Exception e) {
            // On any failure the file is deleted, so no partially written snapshot stays on disk
            // for a later read.
            File file = new File(Utils.getVideoSavePath() + "/last_downloading_info.info");
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
    }

    /**
     * Returns null both when no snapshot exists and when reading or casting fails, so a caller
     * cannot tell these cases apart.
     */
    public LastDownloadingInfoTO getLastDownloadingVideoInfo(){
        try {
            LastDownloadingInfoTO lastDownloadingInfoTO = null;
            File file = new File(Utils.getVideoSavePath() + "/last_downloading_info.info");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                lastDownloadingInfoTO = (LastDownloadingInfoTO) ois.readObject();
                fis.close();
                ois.close();
            }
            return lastDownloadingInfoTO;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns true even when there was no file to delete; false only if an exception is thrown.
     */
    public boolean clearLastDownloadingVideoInfo() {
        try {
            File file = new File(Utils.getVideoSavePath() + "/last_downloading_info.info");
            if (file.exists()) {
                file.delete();
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
