package basic.common.widget.view.selectphoto.entity;

import java.io.Serializable;

/**
 * One picture of the photo browser: its path, a local file or a server picture path or URL.
 */
public class ImageBean implements Serializable {

    private String path;

    public ImageBean() {
    }

    public ImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
