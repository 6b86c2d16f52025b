/*
 * Shows a swipeable full-screen gallery of the MediaResource list passed in the extras, starting
 * at the tapped picture and closing on any tap. setUpView relies on getBundle having already
 * filled photos, with one ImageBean per resource that prefers an existing local file over the
 * remote path. setUpView hands that list to ImageBrowserAdapter and keeps an "n/total" label in
 * step with the pager. Pager positions are treated as wrapping modulo the photo count, so several
 * photos can be paged through in a loop.
 */
package basic.common.widget.view.previewphoto.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import basic.common.model.MediaResource;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.previewphoto.tools.PhotoViewAttacher;
import basic.common.widget.view.selectphoto.entity.ImageBean;

import com.kx.android.farm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右翻看 "mediaList" 中的图片，从 "clickIndex" 那张开始，点一下关闭。
 */
public class ImageBrowserAct extends AbsBaseFragmentActivity {

    /**
     * Filled once in getBundle and shared with the adapter and the page listener; its size is the
     * modulus for pager positions.
     */
    private final List<ImageBean> photos = new ArrayList<ImageBean>();
    private int clickIndex;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_image_browser;
    }

    @Override
    protected void getBundle(Bundle args) {
        if (args == null) {
            return;
        }
        clickIndex = args.getInt("clickIndex", 0);
        ArrayList<MediaResource> mediaList = (ArrayList<MediaResource>) args.getSerializable("mediaList");
        if (mediaList != null) {
            for (MediaResource media : mediaList) {
                // 本地已有的文件优先
                String local = media.getFileImagePath();
                boolean hasLocal = !TextUtils.isEmpty(local) && new File(local.replace("file://", "")).exists();
                photos.add(new ImageBean(hasLocal ? local : media.getFilePath()));
            }
        }
    }

    @Override
    protected void setUpView(View view) {
        final TextView tvIndex = $(R.id.image_browser_index);
        ViewPager pager = $(R.id.image_browser_pager);
        ImageBrowserAdapter adapter = new ImageBrowserAdapter(this, photos);
        adapter.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View v, float x, float y) {
                // Any tap on a picture closes the browser.
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reduces the pager position to a photo index; e.g. position 3001 with 3 photos
                // gives 3001 % 3 + 1 = 2, shown as "2/3".
                tvIndex.setText((position % photos.size() + 1) + "/" + photos.size());
            }
        });
        if (photos.isEmpty()) {
            return;
        }
        // Clamps the start index into range; e.g. 3 photos and clickIndex 5 give 2, and a negative
        // index gives 0.
        int index = Math.max(0, Math.min(clickIndex, photos.size() - 1));
        // 多张图时可以循环翻看，从中间开始
        int start = photos.size() > 1 ? photos.size() * 1000 + index : index;
        // With several photos the pager starts far from position 0, so it can also be swiped
        // backward; for 3 photos and index 2 the start is 3002, and 3002 % 3 = 2 agrees with the
        // label. The jump is not animated.
        pager.setCurrentItem(start, false);
        // The first label is set here from index, not through the page listener.
        tvIndex.setText((index + 1) + "/" + photos.size());
    }
}
