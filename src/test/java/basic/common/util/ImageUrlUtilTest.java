/*
 * Checks ImageUrlUtil's URL rewriting with plain asserts; only formatPicSize needs the application
 * context. Relative paths gain Constants.DOMAIN_PIC with a single slash whether or not they start
 * with one. A leading "opt" segment is dropped, and http or file URLs pass through unchanged.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.common.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlUtilTest {

    @Test
    public void picturesGetTheirHostAndSizeVariant() {
        String pic = Constants.DOMAIN_PIC;
        assertEquals(pic + "/upload/a_1.jpg", ImageUrlUtil.formatPictureUrl("/upload/a_1.jpg"));
        assertEquals(pic + "/upload/a_1.jpg", ImageUrlUtil.formatPictureUrl("upload/a_1.jpg"));
        assertEquals(pic + "/x/a.jpg", ImageUrlUtil.formatPictureUrl("opt/x/a.jpg"));
        assertEquals("http://h/a.jpg", ImageUrlUtil.formatPictureUrl("http://h/a.jpg"));
        assertEquals("file:///sdcard/a.jpg", ImageUrlUtil.formatPictureUrl("file:///sdcard/a.jpg"));
        // The digit before the extension picks the size variant. parseLogo defaults to _2 and
        // PIC_SIZE_MIDDLE gives _4. A thumbnail width of 200 gives _3, while 500 gives _1 even
        // from an _2 source.
        assertEquals(pic + "/upload/a_2.jpg", ImageUrlUtil.parseLogo("/upload/a_1.jpg"));
        assertEquals(pic + "/upload/a_4.jpg", ImageUrlUtil.parseLogo("/upload/a_1.jpg", ImageUrlUtil.PIC_SIZE_MIDDLE));
        assertEquals(pic + "/upload/a_3.jpg", ImageUrlUtil.parsePhotoThumbnailPic("/upload/a_1.jpg", 200));
        assertEquals(pic + "/upload/a_1.jpg", ImageUrlUtil.parsePhotoThumbnailPic("/upload/a_2.jpg", 500));
        // A path naming default1.png returns the supplied fallback instead of a built URL.
        assertEquals("d.png", ImageUrlUtil.parseLogo("/upload/default1.png", 0, "d.png"));
        assertEquals(Constants.DOMAIN + "/upload/a_1.jpg", ImageUrlUtil.parsePhotoOriginalPic("/opt/upload/a_1.jpg"));
        // The path is URL-encoded into the query, so each "/" becomes %2F.
        assertEquals(Constants.webDomain + "image/showImageBySize.jsp?url=%2Fupload%2Fa.jpg&width=100",
                ImageUrlUtil.formatPicSize(RuntimeEnvironment.getApplication(), "/upload/a.jpg", 100));
        // Two URLs that differ only in the trailing _n size flag count as the same image.
        assertTrue(ImageUrlUtil.isSameImgUrlWithoutTailScaleFlag("/u/a_1.jpg", "/u/a_3.jpg"));
    }
}
