/*
 * Carries what one share sends; type, title and text are fixed in the constructor, and the other
 * fields are set by chained setters that return this, e.g. new ShareContent(TYPE_URL, t,
 * c).setUrl(u).setThumbName(n).
 */
package basic.common.share.myShare;

import android.graphics.Bitmap;

/**
 * 要分享的数据：类型（0 文字，1 图片，5 视频，16 链接）、标题、内容、缩略图名称、文件地址、缩略图文件地址、图片、URL
 */
public class ShareContent {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_URL = 16;

    /**
     * Any int is accepted; the constructor does not check it against the TYPE constants.
     */
    private int type;
    private String title;
    private String content;
    /**
     * This and the fields below stay null until their setter runs, so readers must allow null.
     */
    private String thumbName;
    private String filePath;
    private String fileImagePath;
    /**
     * Held by reference; the bitmap is neither copied nor recycled here.
     */
    private Bitmap image;
    private String url;

    public ShareContent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbName() {
        return thumbName;
    }

    public ShareContent setThumbName(String thumbName) {
        this.thumbName = thumbName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public ShareContent setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFileImagePath() {
        return fileImagePath;
    }

    public ShareContent setFileImagePath(String fileImagePath) {
        this.fileImagePath = fileImagePath;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public ShareContent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareContent setUrl(String url) {
        this.url = url;
        return this;
    }
}
