/*
 * Remembers the video the user last opened by serializing its VideoTO into a DATA subfolder of the
 * video save path. Other screens read it back to show that video. Writes swallow every error
 * silently. Reads return null when the file is missing or cannot be deserialized.
 */
package com.valviria.file_manager.last_clicked_video;

import com.valviria.db_manager.model.to.VideoTO;
import com.valviria.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LastClickedVideo {
    public void setLastClickedVideo(VideoTO videoTO){
        try {
            File file_parent = new File(Utils.getVideoSavePath() + "/DATA");
            if (!file_parent.exists()) {
                // mkdir creates only this last folder, so the save path above it must already
                // exist or the write fails silently.
                file_parent.mkdir();
            }

            File file_video = new File(file_parent.getPath() + "/LastClickedVideo.info");
            // Opening the stream truncates any earlier file, so only the latest video is kept.
            FileOutputStream fos = new FileOutputStream(file_video);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(videoTO);
            oos.flush();
            oos.close();
        }catch (Exception ignore) {
        }
    }

    /**
     * Does not create the DATA folder; if the folder is missing, the file is missing too, and the
     * result is null.
     */
    public VideoTO getLastClickedVideo(){
        try {
            File file_parent = new File(Utils.getVideoSavePath() + "/DATA");
            File file_video = new File(file_parent.getPath() + "/LastClickedVideo.info");
            if (file_video.exists()) {
                FileInputStream fis = new FileInputStream(file_video);
                ObjectInputStream ois = new ObjectInputStream(fis);
                VideoTO videoTO = (VideoTO) ois.readObject();
                ois.close();
                return videoTO;
            }
            return null;
        }catch (Exception e){
            return null;
        }
    }
}
