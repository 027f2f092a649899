/*
 * Turns an XML reply into a list of string maps, one map per record, for whichever of six record
 * kinds the caller picks when building the handler. parseXml runs a SAX parse with this object as
 * the content handler. startDocument creates the one list for the chosen kind, startElement opens
 * a record map or marks which field is current, characters gathers text into a shared buffer, and
 * endElement stores that text under a fixed key or appends the finished map. Video and category
 * records take their fields from child element text, while comment, register, login and like
 * replies take them from attributes of a single element. The nested enums supply the names, and
 * results are read through the getters after parseXml returns.
 */
package com.valviria.xml_parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements every ContentHandler callback, but only startDocument, startElement, endElement and
 * characters do any work; the rest have empty bodies.
 */
public class XmlSaxParser implements ContentHandler {
    /**
     * Chosen record kind. When it is null, startDocument creates no list and endElement and
     * characters do nothing, though startElement still clears the buffer.
     */
    private Data_Enum data_enum = null;
    /**
     * Text of the current field, built by concatenation because a SAX parser may split one text
     * node across several characters calls; for example, chunks "Fun" and "ny" give "Funny" before
     * endElement stores it.
     */
    private String sax_characters_value = "";
    /**
     * Current field for each kind. startElement sets it, endElement reads the video and category
     * ones to choose the map key and then clears them, and characters keeps text only while the
     * video or category one is non-null.
     */
    private XmlSaxParser.VideoElementNameEnum videoElementNameEnum = null;
    private XmlSaxParser.CategoryElementEnum categoryElementEnum = null;
    private XmlSaxParser.VideoCommentsElementEnum videoCommentsElementEnum = null;
    private XmlSaxParser.UserRegisterElementEnum userRegisterElementEnum = null;
    private XmlSaxParser.UserLoginElementEnum userLoginElementEnum = null;
    private XmlSaxParser.LikeUnLikeElementEnum likeUnLikeElementEnum = null;
    /**
     * Map of the record being filled. startElement replaces it with a new HashMap at each record's
     * start tag, so maps already in a list are never written again.
     */
    private Map<String, Object> video_map = null;
    private Map<String, Object> category_map = null;
    private Map<String, Object> video_comments_map = null;
    private Map<String, Object> user_register_map = null;
    private Map<String, Object> user_login_map = null;
    private Map<String, Object> like_unlike_map = null;
    /**
     * Per-kind results. startDocument creates only the list of the chosen kind, so the others stay
     * null.
     */
    private List<Map<String, Object>> video_list_map = null;
    private List<Map<String, Object>> category_list_map = null;
    private List<Map<String, Object>> video_comments_list_map = null;
    private List<Map<String, Object>> user_register_list_map = null;
    private List<Map<String, Object>> user_login_list_map = null;
    private List<Map<String, Object>> like_unlike_list_map = null;

    /**
     * The kind fixes which names are matched and which list is filled, for every later parse by
     * this instance.
     */
    public XmlSaxParser(Data_Enum data_enum) {
        this.data_enum = data_enum;
    }

    /**
     * Builds a fresh factory and parser on each call and parses the whole stream before returning,
     * so the lists are complete when it returns; malformed XML surfaces as SAXException and read
     * errors as IOException.
     */
    public void parseXml(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser saxParser = saxParserFactory.newSAXParser();
        // The XMLReader is used because SAXParser.parse takes a DefaultHandler, while this class
        // implements only the ContentHandler interface.
        XMLReader xmlReader = saxParser.getXMLReader();
        // Do not resolve external entities; ignore parsers that lack these features
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
        // The handler has to be registered before parse; otherwise none of the callbacks below run
        // and no list is filled.
        InputSource inputSource = new InputSource(inputStream);
        xmlReader.setContentHandler(this);
        // Fires the callbacks in document order: startDocument once, then startElement, characters
        // and endElement for each tag.
        xmlReader.parse(inputSource);
    }

    /**
     * No locator, document end or prefix mapping is needed, since records depend only on element
     * names, attributes and text.
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * Runs at the start of each parse, so a second parseXml call replaces the chosen list with a
     * new empty one rather than appending to it; a list fetched earlier through a getter keeps its
     * old contents.
     */
    public void startDocument() throws SAXException {
        if (this.data_enum != null) {
            if (this.data_enum == Data_Enum.VIDEO) {
                this.video_list_map = new ArrayList<>();
            } else if (this.data_enum == Data_Enum.CATEGORY) {
                this.category_list_map = new ArrayList<>();
            } else if (this.data_enum == Data_Enum.VIDEO_COMMENTS) {
                this.video_comments_list_map = new ArrayList<>();
            } else if (this.data_enum == Data_Enum.USER_REGISTER) {
                this.user_register_list_map = new ArrayList<>();
            } else if (this.data_enum == Data_Enum.USER_LOGIN) {
                this.user_login_list_map = new ArrayList<>();
            } else if (this.data_enum == Data_Enum.LIKE_UNLIKE) {
                this.like_unlike_list_map = new ArrayList<>();
            }
        }
    }

    public void endDocument() throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     * Opens a record or marks the current field, depending on the mode. Names are compared with
     * equalsIgnoreCase, so <video> and <VIDEO> both match Video.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Text before a start tag, such as an indented reply's whitespace, is no part of its field.
        this.sax_characters_value = "";
        // Each video tag picks the field that endElement writes, and the Video tag also starts a
        // new map. For example, <Title> sets Title, so the text up to </Title> becomes the map's
        // Title.
        if (this.data_enum == Data_Enum.VIDEO) {
            if (qName.equalsIgnoreCase(VideoElementNameEnum.Video.getValue())) {
                this.video_map = new HashMap<>();
                this.videoElementNameEnum = VideoElementNameEnum.Video;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.ID.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.ID;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Title.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Title;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Description.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Description;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Duration.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Duration;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Thumbnail.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Thumbnail;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.VideoLink.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.VideoLink;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Likes.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Likes;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.CommentCount.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.CommentCount;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.SubmitDate.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.SubmitDate;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.ViewCount.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.ViewCount;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Price.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Price;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Download_LOW.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Download_LOW;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Download_MEDIUM.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Download_MEDIUM;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.Download_HIGHT.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.Download_HIGHT;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.ShareURL.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.ShareURL;
            } else if (qName.equalsIgnoreCase(VideoElementNameEnum.FullUrl.getValue())) {
                this.videoElementNameEnum = VideoElementNameEnum.FullUrl;
            } else {
                // Any tag not listed above, such as Videos or Download, clears the field so that
                // its text is not kept.
                this.videoElementNameEnum = null;
            }
        } else if (this.data_enum == Data_Enum.CATEGORY) {
            // Category records follow the same scheme, with a Cat start tag and id, name and icon
            // children.
            if (qName.equalsIgnoreCase(CategoryElementEnum.Cat.getValue())) {
                this.category_map = new HashMap<>();
                this.categoryElementEnum = CategoryElementEnum.Cat;
            } else if (qName.equalsIgnoreCase(CategoryElementEnum.ID.getValue())) {
                this.categoryElementEnum = CategoryElementEnum.ID;
            } else if (qName.equalsIgnoreCase(CategoryElementEnum.Name.getValue())) {
                this.categoryElementEnum = CategoryElementEnum.Name;
            } else if (qName.equalsIgnoreCase(CategoryElementEnum.Icon.getValue())) {
                this.categoryElementEnum = CategoryElementEnum.Icon;
            } else {
                this.categoryElementEnum = null;
            }
        } else if (this.data_enum == Data_Enum.VIDEO_COMMENTS) {
            // All of a comment's fields come from attributes of the Comment tag.
            // Attributes.getValue returns null for an absent attribute, so a missing one is stored
            // as a null value under its key, and text nested in the tag is never read.
            if (qName.equalsIgnoreCase(VideoCommentsElementEnum.Comment.getValue())) {
                this.video_comments_map = new HashMap<>();
                this.video_comments_map.put("Id", attributes.getValue(VideoCommentsElementEnum.Comment_Id.getValue()));
                this.video_comments_map.put("ImageUser", attributes.getValue(VideoCommentsElementEnum.Comment_ImageUser.getValue()));
                this.video_comments_map.put("Username", attributes.getValue(VideoCommentsElementEnum.Comment_Username.getValue()));
                this.video_comments_map.put("NickName", attributes.getValue(VideoCommentsElementEnum.Comment_NickName.getValue()));
                this.video_comments_map.put("CommentText", attributes.getValue(VideoCommentsElementEnum.Comment_CommentText.getValue()));
                this.video_comments_map.put("SubmitDate", attributes.getValue(VideoCommentsElementEnum.Comment_SubmitDate.getValue()));
                this.videoCommentsElementEnum = VideoCommentsElementEnum.Comment;
            }
        } else if (this.data_enum == Data_Enum.USER_REGISTER) {
            // Register replies carry ErrorCode, Message and result as attributes of Result.
            // Attribute lookup is case-sensitive, so the lowercase result attribute is a different
            // name from the Result tag.
            if (qName.equalsIgnoreCase(UserRegisterElementEnum.Result.getValue())) {
                this.user_register_map = new HashMap<>();
                this.user_register_map.put("ErrorCode", attributes.getValue(UserRegisterElementEnum.Result_ErrorCode.getValue()));
                this.user_register_map.put("Message", attributes.getValue(UserRegisterElementEnum.Result_Message.getValue()));
                this.user_register_map.put("result", attributes.getValue(UserRegisterElementEnum.Result_Result.getValue()));
                this.userRegisterElementEnum = UserRegisterElementEnum.Result;
            }
        } else if (this.data_enum == Data_Enum.USER_LOGIN) {
            // Login replies follow the same attribute pattern with more user fields. Each value is
            // kept as the attribute's String, or as null when the attribute is absent.
            if (qName.equalsIgnoreCase(UserLoginElementEnum.Result.getValue())) {
                this.user_login_map = new HashMap<>();
                this.user_login_map.put("ErrorCode", attributes.getValue(UserLoginElementEnum.Result_ErrorCode.getValue()));
                this.user_login_map.put("UserId", attributes.getValue(UserLoginElementEnum.Result_UserId.getValue()));
                this.user_login_map.put("Message", attributes.getValue(UserLoginElementEnum.Result_Message.getValue()));
                this.user_login_map.put("Image", attributes.getValue(UserLoginElementEnum.Result_Image.getValue()));
                this.user_login_map.put("Subscription", attributes.getValue(UserLoginElementEnum.Result_Subscription.getValue()));
                this.user_login_map.put("NickName", attributes.getValue(UserLoginElementEnum.Result_NickName.getValue()));
                this.user_login_map.put("Role", attributes.getValue(UserLoginElementEnum.Result_Role.getValue()));
                this.user_login_map.put("result", attributes.getValue(UserLoginElementEnum.Result_Result.getValue()));
                this.userLoginElementEnum = UserLoginElementEnum.Result;
            }
        } else if (this.data_enum == Data_Enum.LIKE_UNLIKE) {
            // Like and unlike replies read the same three attributes as registration.
            if (qName.equalsIgnoreCase(LikeUnLikeElementEnum.Result.getValue())) {
                this.like_unlike_map = new HashMap<>();
                this.like_unlike_map.put("ErrorCode", attributes.getValue(LikeUnLikeElementEnum.Result_ErrorCode.getValue()));
                this.like_unlike_map.put("Message", attributes.getValue(LikeUnLikeElementEnum.Result_Message.getValue()));
                this.like_unlike_map.put("result", attributes.getValue(LikeUnLikeElementEnum.Result_Result.getValue()));
                this.likeUnLikeElementEnum = LikeUnLikeElementEnum.Result;
            }
        }
    }

    /**
     * Finishes a field or a record. In video and category mode the record's closing tag is tested
     * by name first, and only then is the current field used to pick a key.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (this.data_enum != null) {
            if (this.data_enum == Data_Enum.VIDEO) {
                // For <Video><ID>7</ID></Video>, </ID> puts ID=7 and clears the field, then
                // </Video> appends the map, giving a one-entry list.
                if (qName.equalsIgnoreCase(VideoElementNameEnum.Video.getValue())) {
                    this.video_list_map.add(this.video_map);
                    this.videoElementNameEnum = null;
                } else if (this.videoElementNameEnum == VideoElementNameEnum.ID) {
                    this.video_map.put("ID", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Title) {
                    this.video_map.put("Title", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Description) {
                    this.video_map.put("Description", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Duration) {
                    this.video_map.put("Duration", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Thumbnail) {
                    this.video_map.put("Thumbnail", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.VideoLink) {
                    this.video_map.put("VideoLink", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Likes) {
                    this.video_map.put("Likes", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.CommentCount) {
                    this.video_map.put("CommentCount", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.SubmitDate) {
                    this.video_map.put("SubmitDate", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.ViewCount) {
                    this.video_map.put("ViewCount", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Price) {
                    this.video_map.put("Price", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Download_LOW) {
                    // The Low, Medium and High download tags are stored under LQ_URL, MQ_URL and
                    // HQ_URL rather than under their tag names.
                    this.video_map.put("LQ_URL", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Download_MEDIUM) {
                    this.video_map.put("MQ_URL", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.Download_HIGHT) {
                    this.video_map.put("HQ_URL", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.ShareURL) {
                    this.video_map.put("ShareURL", this.sax_characters_value);
                } else if (this.videoElementNameEnum == VideoElementNameEnum.FullUrl) {
                    this.video_map.put("FullUrl", this.sax_characters_value);
                }
                // The buffer and the field are cleared after every end tag, so the next field starts
                // from empty text and the end tag of an unlisted wrapper writes nothing.
                this.sax_characters_value = "";
                this.videoElementNameEnum = null;
            } else if (this.data_enum == Data_Enum.CATEGORY) {
                if (qName.equalsIgnoreCase(CategoryElementEnum.Cat.getValue())) {
                    this.category_list_map.add(this.category_map);
                    this.categoryElementEnum = null;
                } else if (this.categoryElementEnum == CategoryElementEnum.ID) {
                    // Category keys are lowercase, unlike the video keys.
                    this.category_map.put("id", this.sax_characters_value);
                } else if (this.categoryElementEnum == CategoryElementEnum.Name) {
                    this.category_map.put("name", this.sax_characters_value);
                } else if (this.categoryElementEnum == CategoryElementEnum.Icon) {
                    this.category_map.put("icon", this.sax_characters_value);
                }
                this.sax_characters_value = "";
                this.categoryElementEnum = null;
            } else if (this.data_enum == Data_Enum.VIDEO_COMMENTS) {
                // Comment maps were already filled at the start tag, so only the closing Comment
                // tag matters here; any other end tag leaves the list unchanged.
                if (qName.equalsIgnoreCase(VideoCommentsElementEnum.Comment.getValue())) {
                    this.video_comments_list_map.add(this.video_comments_map);
                    this.videoCommentsElementEnum = null;
                }
            } else if (this.data_enum == Data_Enum.USER_REGISTER) {
                // In the three reply modes, every end tag appends the current map, whatever its
                // name. A reply made of one self-closing <Result .../> element fires one start and
                // one end, giving a one-entry list.
                this.user_register_list_map.add(this.user_register_map);
                this.userRegisterElementEnum = null;
            } else if (this.data_enum == Data_Enum.USER_LOGIN) {
                this.user_login_list_map.add(this.user_login_map);
                this.userLoginElementEnum = null;
            } else if (this.data_enum == Data_Enum.LIKE_UNLIKE) {
                this.like_unlike_list_map.add(this.like_unlike_map);
                this.likeUnLikeElementEnum = null;
            }
        }
    }

    /**
     * Only video and category mode keep text, and only while a field is current. Between a field's
     * end tag and the next start tag the field is null, so indentation between elements is
     * dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (this.data_enum != null) {
            if (this.data_enum == Data_Enum.VIDEO) {
                if (this.videoElementNameEnum != null) {
                    // Appends this chunk to any earlier chunk of the same field, so text split by
                    // the parser or around entity references is joined.
                    this.sax_characters_value = this.sax_characters_value + new String(ch, start, length);
                }
            } else if (this.data_enum == Data_Enum.CATEGORY &&
                    this.categoryElementEnum != null) {
                this.sax_characters_value = this.sax_characters_value + new String(ch, start, length);
            }
        }
    }

    /**
     * Whitespace reported through this callback never reaches the buffer; text that the parser
     * sends through characters is still kept.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * Each getter returns the list built by the last parse, or null when the handler was made for
     * another kind or no parse has run yet.
     */
    public List<Map<String, Object>> getVideoList() {
        return this.video_list_map;
    }

    public List<Map<String, Object>> getCategoryList() {
        return this.category_list_map;
    }

    public List<Map<String, Object>> getVideoCommentsList() {
        return this.video_comments_list_map;
    }

    public List<Map<String, Object>> getUserRegisterList() {
        return this.user_register_list_map;
    }

    public List<Map<String, Object>> getUserLoginList() {
        return this.user_login_list_map;
    }

    public List<Map<String, Object>> getLikeUnLikeList() {
        return this.like_unlike_list_map;
    }

    /**
     * Element and attribute names for like and unlike replies; getValue gives the exact XML name
     * that each constant matches.
     */
    public static enum LikeUnLikeElementEnum {
        Result("Result"),
        Result_ErrorCode("ErrorCode"),
        Result_Message("Message"),
        Result_Result("result");

        /**
         * XML name used in comparisons; it is package-private, as is getValue.
         */
        String value;

        private LikeUnLikeElementEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Names for login replies: the Result element and its eight attributes.
     */
    public static enum UserLoginElementEnum {
        Result("Result"),
        Result_ErrorCode("ErrorCode"),
        Result_UserId("UserId"),
        Result_Message("Message"),
        Result_Image("Image"),
        Result_Subscription("Subscription"),
        Result_NickName("NickName"),
        Result_Role("Role"),
        Result_Result("result");


        String value;

        private UserLoginElementEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Names for registration replies, with the same attribute set as likes.
     */
    public static enum UserRegisterElementEnum {
        Result("Result"),
        Result_ErrorCode("ErrorCode"),
        Result_Message("Message"),
        Result_Result("result");


        String value;

        private UserRegisterElementEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Names for comment lists. startElement matches the Comment tag and reads the six attributes
     * that follow it here.
     */
    public static enum VideoCommentsElementEnum {
        Comments("Comments"),
        Comments_Counts("Count"),
        Comment("Comment"),
        Comment_Id("Id"),
        Comment_ImageUser("ImageUser"),
        Comment_Username("Username"),
        Comment_NickName("NickName"),
        Comment_CommentText("CommentText"),
        Comment_SubmitDate("SubmitDate");

        String value;

        private VideoCommentsElementEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Names for category lists. The child names are lowercase here but match any case in
     * startElement.
     */
    public static enum CategoryElementEnum {
        Cats("Cats"),
        Cat("Cat"),
        ID("id"),
        Name("name"),
        Icon("icon");

        String value;

        private CategoryElementEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Video tag names. startElement checks the Video tag and sixteen field tags, and every other
     * name here falls to the branch that clears the field.
     */
    public static enum VideoElementNameEnum {
        Videos("Videos"),
        Video("Video"),
        ID("ID"),
        Title("Title"),
        Link("Link"),
        Description("Description"),
        Duration("Duration"),
        CommentCount("CommentCount"),
        SubmitDate("SubmitDate"),
        Price("Price"),
        Future("Future"),
        Likes("Likes"),
        ViewCount("ViewCount"),
        Thumbnail("Thumbnail"),
        VideoLink("VideoLink"),
        Resolution("Resolution"),
        ShareURL("ShareURL"),
        Download("Download"),
        /**
         * Low, Medium and High are nested download tags. Only their text is stored; the Download
         * wrapper itself keeps nothing.
         */
        Download_LOW("Low"),
        Download_MEDIUM("Medium"),
        Download_HIGHT("High"),
        VastUrl("VastUrl"),
        FullUrl("FullUrl"),
        PlayerUrl("PlayerUrl");

        String value;

        private VideoElementNameEnum(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }

    /**
     * Selects the record kind for a handler. The handler compares constants by identity, and the
     * numbers 1 to 6 follow declaration order.
     */
    public static enum Data_Enum {
        VIDEO(1),
        CATEGORY(2),
        VIDEO_COMMENTS(3),
        USER_REGISTER(4),
        USER_LOGIN(5),
        LIKE_UNLIKE(6);

        int value;

        private Data_Enum(int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }

}
