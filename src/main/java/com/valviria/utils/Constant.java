/*
 * Holds the JSON field names, shared list buffers, result strings and request URL prefixes used by
 * the video screens, all as public static members. The key groups for categories, special videos
 * and related videos repeat the same string values under separate names, so any group's keys read
 * the same fields of a response. The lists and result strings are mutable, process-wide state:
 * whatever fills them is seen by every later reader until it is cleared or replaced.
 */
package com.valviria.utils;

import java.util.ArrayList;

public class Constant {

    // keys For Middle_List_Categories_frag
    public static final String Middle_List_Categories_KEY_ID = "ID";
    /**
     * These values are the field names expected in the response. Changing one here changes only
     * this group, even though the other groups hold the same text.
     */
    public static final String Middle_List_Categories_KEY_TITLE = "Title";
    public static final String Middle_List_Categories_KEY_Desc = "Description";
    public static final String Middle_List_Categories_KEY_DURATION = "Duration";
    public static final String Middle_List_Categories_KEY_Thumbnail_URL = "Thumbnail";
    public static final String Middle_List_Categories_KEY_VideoLink = "VideoLink";
    public static final String Middle_List_Categories_KEY_Videos = "Video";
    public static final String Middle_List_Categories_KEY_Price = "Price";
    public static final String Middle_List_Categories_KEY_LQ_URL = "LQ_URL";
    public static final String Middle_List_Categories_KEY_MQ_URL = "MQ_URL";
    public static final String Middle_List_Categories_KEY_HQ_URL = "HQ_URL";
    /**
     * The spellings differ, FullUrl beside ShareURL. String keys match case-sensitively, so each
     * must match its response field exactly.
     */
    public static final String Middle_List_Categories_KEY_FULL_URL = "FullUrl";
    public static final String Middle_List_Categories_KEY_SHARE_URL = "ShareURL";
    public static final String Middle_List_Categories_KEY_Likes = "Likes";
    public static final String Middle_List_Categories_KEY_CommentCount = "CommentCount";
    public static final String Middle_List_Categories_KEY_SubmitDate = "SubmitDate";
    public static final String Middle_List_Categories_KEY_ViewCount = "ViewCount";

    // keys For Main_Frag_Special_Video
    public static final String Main_Frag_Special_Video_KEY_ID = "ID";
    /**
     * These hold the same values as the category keys above, kept as a separate set so this set
     * can be edited without touching the others.
     */
    public static final String Main_Frag_Special_Video_KEY_TITLE = "Title";
    public static final String Main_Frag_Special_Video_KEY_Desc = "Description";
    public static final String Main_Frag_Special_Video_KEY_DURATION = "Duration";
    public static final String Main_Frag_Special_Video_KEY_Thumbnail_URL = "Thumbnail";
    public static final String Main_Frag_Special_Video_KEY_VideoLink = "VideoLink";
    public static final String Main_Frag_Special_Video_KEY_Videos = "Video";
    public static final String Main_Frag_Special_Video_KEY_Price = "Price";
    public static final String Main_Frag_Special_Video_KEY_LQ_URL = "LQ_URL";
    public static final String Main_Frag_Special_Video_KEY_MQ_URL = "MQ_URL";
    public static final String Main_Frag_Special_Video_KEY_HQ_URL = "HQ_URL";
    public static final String Main_Frag_Special_Video_KEY_FULL_URL = "FullUrl";
    public static final String Main_Frag_Special_Video_KEY_SHARE_URL = "ShareURL";
    public static final String Main_Frag_Special_Video_KEY_Likes = "Likes";
    public static final String Main_Frag_Special_Video_KEY_CommentCount = "CommentCount";
    public static final String Main_Frag_Special_Video_KEY_SubmitDate = "SubmitDate";
    public static final String Main_Frag_Special_Video_KEY_ViewCount =  "ViewCount";

    // keys For End_Webview_Fragment_comments
    public static final String End_Webview_Fragment_Comments_KEY_RESULT = "Result";
    /**
     * The comment author comes from a field named NickName and the avatar from ImageUser, so the
     * field names differ from the USERNAME and THUMB_URL constant names.
     */
    public static final String End_Webview_Fragment_GetComments_KEY_USERNAME = "NickName";
    public static final String End_Webview_Fragment_GetComments_KEY_SubmitDate = "SubmitDate";
    public static final String End_Webview_Fragment_GetComments_KEY_CommentText = "CommentText";
    public static final String End_Webview_Fragment_GetComments_KEY_THUMB_URL = "ImageUser";

    // other keys for end_webview_fragment
    public static final String End_Webview_Fragment_RelatedVideo_KEY_ID = "ID";
    /**
     * The related-video keys repeat the category and special-video values one for one, so all
     * three groups describe the same record fields.
     */
    public static final String End_Webview_Fragment_RelatedVideo_KEY_TITLE = "Title";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_Desc = "Description";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_DURATION = "Duration";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_Thumbnail_URL = "Thumbnail";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_VideoLink = "VideoLink";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_Videos = "Video";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_Price = "Price";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_LQ_URL = "LQ_URL";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_MQ_URL = "MQ_URL";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_HQ_URL = "HQ_URL";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_FULL_URL = "FullUrl";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_SHARE_URL = "ShareURL";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_Likes = "Likes";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_CommentCount = "CommentCount";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_SubmitDate = "SubmitDate";
    public static final String End_Webview_Fragment_RelatedVideo_KEY_ViewCount =  "ViewCount";


    // profileimage
    public static String ProfileImage="http://player.filmhost.example/images/default-avatar.png";

    // for create list of video of Middle_List_Categories_frag
    public static ArrayList<String> Middle_List_Categories_vid = new ArrayList<String>();
    /**
     * Each list starts empty and is shared across the whole process. Entries added by one screen
     * stay until some code clears the list.
     */
    public static ArrayList<String> Middle_List_Categories_Title = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Desc = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Duration = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Thumbnail = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Link = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Likes = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_CommentCount = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_SubmitDate = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_ViewCount = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_Price = new ArrayList<String>();
    /**
     * Unlike its neighbours, this list holds a String array for each entry. The array's layout is
     * set by whatever code fills it.
     */
    public static ArrayList<String[]> Middle_List_Categories_DownloadUrl = new ArrayList<String[]>();
    public static ArrayList<String> Middle_List_Categories_Share_URL = new ArrayList<String>();
    public static ArrayList<String> Middle_List_Categories_FullUrl = new ArrayList<String>();

    // for create list of related video
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_vid = new ArrayList<String>();
    /**
     * This is a second, independent set of lists for related videos, so filling them leaves the
     * category lists untouched.
     */
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Title = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Desc = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Duration = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Thumbnail = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Link = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Likes = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_CommentCount = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_SubmitDate = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_ViewCount = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Price = new ArrayList<String>();
    /**
     * As with the category list, each entry here is an array rather than a single string.
     */
    public static ArrayList<String[]> End_Webview_Fragment_RelatedVideo_DownloadUrl = new ArrayList<String []>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_Share_URL = new ArrayList<String>();
    public static ArrayList<String> End_Webview_Fragment_RelatedVideo_FullUrl = new ArrayList<String>();

    // result of comment requests
    public static String End_Webview_Fragment_Comments_RESULT = "";
    /**
     * These start as empty strings rather than null, so they can be compared or shown before any
     * comment request has filled them.
     */
    public static String End_Webview_Fragment_Comments_MESSAGE = "";
    public static String End_Webview_Fragment_Comments_ERRORCODE = "";

    //for create list of video of Main_Frag_Special_Video
    public static ArrayList<String> Main_Frag_Special_Video_vid = new ArrayList<String>();
    /**
     * This is a third independent set of lists, for the special-video section. Its entries are
     * read and written apart from the other two sets.
     */
    public static ArrayList<String> Main_Frag_Special_Video_Title = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Desc = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Duration = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Thumbnail = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Link = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Likes = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_CommentCount = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_SubmitDate = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_ViewCount = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_Price = new ArrayList<String>();
    /**
     * Each entry is an array, as in the other two DownloadUrl lists.
     */
    public static ArrayList<String[]> Main_Frag_Special_Video_DownloadUrl = new ArrayList<String []>();
    public static ArrayList<String> Main_Frag_Special_Video_Share_URL = new ArrayList<String>();
    public static ArrayList<String> Main_Frag_Special_Video_FullUrl = new ArrayList<String>();

    // URL For End_Webview_Fragment and comments
    public static final String End_Webview_Fragment_RelatedVideo_URL = "http://WebService.videoservice.example/Mainservice.asmx/GetRelatedVideo?videoId=";
    public static final String End_Webview_Fragment_GetComments_URL = "http://WebService.videoservice.example/Mainservice.asmx/GetComments?videoId=";
    public static final String End_Webview_Fragment_Comments_SetComments_URL = "http://WebService.videoservice.example/Mainservice.asmx/SetComment?videoId=";


    /**
     * Its parameter name starts with a capital V, unlike the three prefixes above. Keep it as
     * written, since the service defines how parameter names are matched.
     */
    public static final String End_Webview_3Fragment_SendCountView_URL = "http://webservice.videoservice.example/Mainservice.asmx/GetVideoInfo?VideoId=";
}
