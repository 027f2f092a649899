/*
 * Fetches XML feeds by GET or POST, saves each response to a cache file, and later parses those
 * files into lists of maps. The nested classes hold the tag names for each kind of feed. DATA_ENUM
 * picks the cache file: its value is the file name, except for OTHER, which uses the caller's
 * file_name. A caller first runs getUrlInfo or getPostUrlInfo, then reads the same file back with
 * the matching get...InMap method, which runs XmlSaxParser in the mode for that feed. Every file
 * lives in the DATA folder under Utils.getVideoSavePath(), and deleteFile removes one of them.
 */
package com.valviria.xml_parser;

import com.valviria.connection_manager.get_connection.GetConnection;
import com.valviria.connection_manager.post_connection.PostConnection;
import com.valviria.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class Download_Parse_XML {

    // video tags
    public static class Video {
        public static final String ID_KEY = "ID";
        public static final String TITLE_KEY = "Title";
        public static final String THUMBNAIL_URL_KEY = "Thumbnail";
        public static final String DURATION_KEY = "Duration";
        public static final String HQ_URL_KEY = "HQ_URL";
        public static final String MQ_URL_KEY = "MQ_URL";
        public static final String LQ_URL_KEY = "LQ_URL";
        public static final String FULL_URL_KEY = "FullUrl";
        public static final String VIDEO_LINK_KEY = "VideoLink";
        public static final String SHARE_URL_KEY = "ShareURL";
        public static final String DESCRIPTION_KEY = "Description";
        public static final String VIEW_COUNT_KEY = "ViewCount";
        public static final String LIKES_KEY = "Likes";
        public static final String COMMENT_COUNT_KEY = "CommentCount";
        public static final String SUBMIT_DATE_KEY = "SubmitDate";
        public static final String PRICE_KEY = "Price";
    }


    // category tags
    public static class Category {
        public static final String ID_KEY = "id";
        public static final String TITLE_KEY = "name";
        public static final String THUMBNAIL_URL_KEY = "icon";
    }


    // video comments tags
    public static class VideoComments {
        public static final String COMMENTS_KEY = "Comments";
        public static final String COMMENTS_COUNT_KEY = "Count";
        public static final String COMMENT_ID_KEY = "Id";
        public static final String COMMENT_TEXT_KEY = "CommentText";
        public static final String COMMENT_SUBMIT_DATE_KEY = "SubmitDate";
        public static final String COMMENT_USER_NAME_KEY = "Username";
        public static final String COMMENT_NICK_NAME_KEY = "NickName";
        public static final String COMMENT_IMAGE_USER_KEY = "ImageUser";
        public static final String COMMENT_KEY = "Comment";
    }


    // user register tags
    public static class UserRegister {
        /**
         * RESULT_KEY and RESULT_RESULT_KEY differ only in letter case; string comparison is
         * case-sensitive, so the two stay distinct keys.
         */
        public static final String RESULT_KEY = "Result";
        public static final String RESULT_RESULT_KEY = "result";
        public static final String RESULT_MESSAGE_KEY = "Message";
        public static final String RESULT_ERROR_CODE_KEY = "ErrorCode";
    }


    // user login tags
    public static class UserLogin {
        /**
         * Same Result, result, Message and ErrorCode names as UserRegister, plus the fields that
         * describe the logged-in user.
         */
        public static final String RESULT_KEY = "Result";
        public static final String RESULT_USER_ID_KEY = "UserId";
        public static final String RESULT_NICK_NAME_KEY = "NickName";
        public static final String RESULT_SUBSCRIPTION_KEY = "Subscription";
        public static final String RESULT_IMAGE_KEY = "Image";
        public static final String RESULT_RESULT_KEY = "result";
        public static final String RESULT_MESSAGE_KEY = "Message";
        public static final String RESULT_ERROR_CODE_KEY = "ErrorCode";
        public static final String RESULT_ROLE_KEY = "Role";
    }


    // like unlike tags
    public static class LikeUnLike {
        public static final String RESULT_KEY = "Result";
        public static final String RESULT_RESULT_KEY = "result";
        public static final String RESULT_MESSAGE_KEY = "Message";
        public static final String RESULT_ERROR_CODE_KEY = "ErrorCode";
    }


    // getting data from internet
    public void getUrlInfo(String url_link, String params, DATA_ENUM data_enum, String file_name) throws IOException {
        GetConnection getConnection = new GetConnection();
        // The whole body is read from this stream and the stream is closed here, but only after
        // the loop ends; an exception while reading propagates to the caller.
        InputStream inputStream = getConnection.connect(url_link, params);

        // The second argument sets the reader's buffer to 8 chars; readLine still returns whole
        // lines, refilling the buffer as often as it needs to.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
        StringBuilder builder = new StringBuilder();

        String line = "";
        // readLine drops line terminators, so each line gets "\n" back: a multi-line text or tag
        // keeps its line breaks.
        while ((line = reader.readLine()) != null) {
            builder.append(line).append('\n');
        }
        inputStream.close();

        // Only responses longer than 100 characters, line breaks counted, replace the cache. A
        // shorter body, such as an empty or error reply, leaves the previous file in place.
        if (builder.length() > 100)
            writeInFile(builder.toString(), data_enum, file_name);
    }


    // getting post data from internet
    public void getPostUrlInfo(String url_link, Map<String, String> paramsMap, DATA_ENUM data_enum, String file_name) throws Exception {
        // Same read-and-cache steps as getUrlInfo, but PostConnection sends the request with the
        // parameters as a map; the 100-character rule applies in the same way.
        PostConnection connection = new PostConnection();
        InputStream inputStream = connection.connect(url_link, paramsMap);

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
        StringBuilder builder = new StringBuilder();

        String line = "";
        while ((line = reader.readLine()) != null) {
            builder.append(line).append('\n');
        }
        inputStream.close();

        if (builder.length() > 100)
            writeInFile(builder.toString(), data_enum, file_name);
    }


    // write data in file for future
    private void writeInFile(String data, DATA_ENUM data_enum, String file_name) throws IOException {
        // mkdir creates only DATA itself, so the save path above it must already exist, or the
        // FileOutputStream below throws an IOException to the caller.
        File path = new File(Utils.getVideoSavePath() + "/DATA");
        if (!path.exists())
            path.mkdir();

        File file;
        // Example: CATEGORIES is written to DATA/CATEGORIES, while OTHER with file_name
        // "video_42.xml" is written to DATA/video_42.xml.
        if (data_enum == DATA_ENUM.OTHER)
            file = new File(path.getPath() + "/" + file_name);
        else
            file = new File(path.getPath() + "/" + data_enum.getValue());

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = new FileOutputStream(file);

        // getBytes() uses the platform default charset, which on Android is UTF-8, matching the
        // UTF-8 used to read the response.
        byte[] bytes = data.getBytes();
        outputStream.write(bytes, 0, bytes.length);
        outputStream.flush();
        // Each fetch fully replaces the earlier file; nothing is appended.
        outputStream.close();
    }


    /**
     * enum of data
     */
    public enum DATA_ENUM {
        /**
         * Each value string equals the constant's own name, so FREE_VIDEO is cached as
         * DATA/FREE_VIDEO.
         */
        FREE_VIDEO("FREE_VIDEO"),
        SPECIAL_VIDEO("SPECIAL_VIDEO"),

        HOME_NEW_VIDEO("HOME_NEW_VIDEO"),
        HOME_ELECTED_VIDEO("HOME_ELECTED_VIDEO"),
        HOME_MOST_VIEWED_VIDEO("HOME_MOST_VIEWED_VIDEO"),
        HOME_FREE_VIDEO("HOME_FREE_VIDEO"),

        CATEGORIES("CATEGORIES"),
        SEARCH("SEARCH"),

        VIDEO_COMMENTS("VIDEO_COMMENTS"),

        USER_REGISTER("USER_REGISTER"),
        USER_LOGIN("USER_LOGIN"),

        LIKE_UNLIKE("LIKE_UNLIKE"),

        RELATED_VIDEO("RELATED_VIDEO"),

        /**
         * writeInFile, deleteFile and the two readers that take file_name never use this value as
         * a file name; the single-argument readers do use it, and look for DATA/OTHER.
         */
        OTHER("OTHER");

        private String value;

        DATA_ENUM(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    // deleting data file
    public void deleteFile(DATA_ENUM data_enum, String file_name) {
        // No folder is created here; if DATA is missing, nothing happens.
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        if (path.exists()) {
            File file;

            if (data_enum == DATA_ENUM.OTHER)
                file = new File(path.getPath() + "/" + file_name);
            else
                file = new File(path.getPath() + "/" + data_enum.getValue());

            if (file.exists()) {
                // The result of delete is ignored, so a file that cannot be removed stays in place
                // without any notice.
                file.delete();
            }
        }
    }


    // read data from file and return
    public List<Map<String, Object>> getVideoDataInMap(DATA_ENUM data_enum, String file_name) throws Exception {
        // Stays null when the cache file does not exist, so callers must check for null before
        // using the list.
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        String name_of_file = "";
        if (data_enum == DATA_ENUM.OTHER)
            name_of_file = file_name;
        else
            name_of_file = data_enum.getValue();

        File file = new File(path.getPath() + "/" + name_of_file);
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            // The parser runs in VIDEO mode, and the result is taken from getVideoList, the getter
            // paired with that mode here.
            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.VIDEO);
            xmlSaxParser.parseXml(inputStream);
            xmFeedItemList = xmlSaxParser.getVideoList();

            inputStream.close();
        }
        return xmFeedItemList;
    }


    // read data from file and return
    public List<Map<String, Object>> getCategoryDataInMap(DATA_ENUM data_enum) throws Exception {
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        // This reader uses the enum's value as the file name without exception, unlike
        // getVideoDataInMap, so it reads only a file written for a named feed.
        File file = new File(path.getPath() + "/" + data_enum.getValue());
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.CATEGORY);
            xmlSaxParser.parseXml(inputStream);
            xmFeedItemList = xmlSaxParser.getCategoryList();

            inputStream.close();
        }
        return xmFeedItemList;
    }


    // read data from file and return
    public List<Map<String, Object>> getVideoCommentsInMap(DATA_ENUM data_enum, String file_name) throws Exception {
        // Same steps as getVideoDataInMap, including the OTHER rule for the file name, but the
        // parser runs in comment mode.
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        String name_of_file = "";
        if (data_enum == DATA_ENUM.OTHER)
            name_of_file = file_name;
        else
            name_of_file = data_enum.getValue();

        File file = new File(path.getPath() + "/" + name_of_file);
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.VIDEO_COMMENTS);
            xmlSaxParser.parseXml(inputStream);
            // getVideoCommentsList is the getter paired here with Data_Enum.VIDEO_COMMENTS.
            xmFeedItemList = xmlSaxParser.getVideoCommentsList();

            inputStream.close();
        }
        return xmFeedItemList;
    }


    // read data from file and return
    public List<Map<String, Object>> getUserRegisterInMap(DATA_ENUM data_enum) throws Exception {
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        // The file is named by the enum value only; the result is null until a register response
        // longer than 100 characters has been cached.
        File file = new File(path.getPath() + "/" + data_enum.getValue());
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.USER_REGISTER);
            xmlSaxParser.parseXml(inputStream);
            xmFeedItemList = xmlSaxParser.getUserRegisterList();

            inputStream.close();
        }
        return xmFeedItemList;
    }


    // read data from file and return
    public List<Map<String, Object>> getUserLoginInMap(DATA_ENUM data_enum) throws Exception {
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        // Reads the cached login response; like the register reader, it returns null when the file
        // does not exist.
        File file = new File(path.getPath() + "/" + data_enum.getValue());
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.USER_LOGIN);
            xmlSaxParser.parseXml(inputStream);
            xmFeedItemList = xmlSaxParser.getUserLoginList();

            inputStream.close();
        }
        return xmFeedItemList;
    }


    // read data from file and return
    public List<Map<String, Object>> getLikeUnLikeInMap(DATA_ENUM data_enum) throws Exception {
        List<Map<String, Object>> xmFeedItemList = null;
        File path = new File(Utils.getVideoSavePath() + "/DATA");

        // Reads the cached like or unlike response, with the same file-name rule and null result
        // as the other single-argument readers.
        File file = new File(path.getPath() + "/" + data_enum.getValue());
        if (file.exists()) {
            InputStream inputStream = new FileInputStream(file);

            XmlSaxParser xmlSaxParser = new XmlSaxParser(XmlSaxParser.Data_Enum.LIKE_UNLIKE);
            xmlSaxParser.parseXml(inputStream);
            // getLikeUnLikeList is the getter paired here with Data_Enum.LIKE_UNLIKE.
            xmFeedItemList = xmlSaxParser.getLikeUnLikeList();

            inputStream.close();
        }
        return xmFeedItemList;
    }
}
