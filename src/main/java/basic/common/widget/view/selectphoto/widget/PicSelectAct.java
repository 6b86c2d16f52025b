/*
 * Lets the user pick up to Config.getLimit() pictures from the device's image store and returns
 * their paths as a string list under KEY_IMAGES. getBundle reads the GIF flag, any paths already
 * chosen and the grid's scroll start. setUpView queries MediaStore for every image path, newest
 * first, and builds a grid whose check marks come from selectedPaths. Tapping a cell calls toggle,
 * which enforces the limit and refreshes both the grid and the done button. allPaths and
 * selectedPaths are shared by the adapter, the click listener and the result intent.
 */
package basic.common.widget.view.selectphoto.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import basic.common.util.GlideImgManager;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：从系统相册中选出最多 Config.getLimit() 张图片，
 * 以路径列表 "images_strlist" 返回。
 */
public class PicSelectAct extends AbsBaseFragmentActivity {

    /**
     * Extra key of the ArrayList<String> that is returned with RESULT_OK.
     */
    public static final String KEY_IMAGES = "images_strlist";

    private final ArrayList<String> allPaths = new ArrayList<String>();
    /**
     * Plain paths in the order they were added, preselected ones first; check marks match them
     * against allPaths by string equality.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<String>();
    private boolean isShowGif;
    private int pos;
    /**
     * Read from Config in setUpView, not from the extras; toggle checks the selection count
     * against it.
     */
    private int limit;
    private Button btnDone;
    private BaseAdapter adapter;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_pic_select;
    }

    @Override
    protected void getBundle(Bundle args) {
        // A null Bundle means no GIFs, nothing preselected and scroll position 0.
        isShowGif = args != null && args.getBoolean("isShowGif", false);
        // PicturesCoreUtil's list overloads hand in the paths already chosen and the grid's start
        Bundle given = args == null ? null : args.getBundle("bundle");
        List<?> list = given == null ? null : (List<?>) given.getSerializable("list");
        if (list != null) {
            for (Object path : list) {
                selectedPaths.add(String.valueOf(path).replace("file://", ""));
            }
        }
        pos = args == null ? 0 : args.getInt("pos");
    }

    @Override
    protected void setUpView(View view) {
        limit = Config.getLimit();
        Topbar topbar = $(R.id.topbar);
        topbar.showConfig("选择图片", true, false, false);
        btnDone = $(R.id.pic_select_done);
        GridView gridView = $(R.id.pic_select_grid);
        // Must run before the adapter is created and setSelection is called, since both read
        // allPaths; the query runs synchronously on this thread.
        loadImages();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return allPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return allPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_pic_select, parent, false);
                }
                String path = allPaths.get(position);
                ImageView img = (ImageView) convertView.findViewById(R.id.pic_item_img);
                // Cells are recycled, so the image and the check mark are set on every call, not
                // only when a view is inflated.
                GlideImgManager.getInstance().showImg(context, img, path);
                convertView.findViewById(R.id.pic_item_check)
                        .setVisibility(selectedPaths.contains(path) ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setSelection(pos);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                toggle(allPaths.get(position));
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The button is disabled while nothing is selected, so this result always carries
                // at least one path.
                data.putStringArrayListExtra(KEY_IMAGES, selectedPaths);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        // Sets the initial label; e.g. two preselected paths with the limit at 9 show "完成(2/9)".
        updateDoneText();
    }

    private void loadImages() {
        // Column 0 is the file path and column 1 the MIME type, matching the getString indices
        // below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, and GIF rows are skipped too unless isShowGif
                // was set.
                if (path == null || (!isShowGif && "image/gif".equals(cursor.getString(1)))) {
                    continue;
                }
                allPaths.add(path);
            }
        } finally {
            // Closed in finally, so an exception inside the loop still releases the cursor.
            cursor.close();
        }
    }

    private void toggle(String path) {
        // An already selected path is removed without checking the limit, so deselecting still
        // works when the limit is reached.
        if (selectedPaths.remove(path)) {
            // 取消选择
        } else if (selectedPaths.size() >= limit) {
            // At the limit a new path is refused with a toast, and the grid and button are left as
            // they were.
            showToast("最多只能选择" + limit + "张图片");
            return;
        } else {
            selectedPaths.add(path);
        }
        // Redraws every cell so that the check mark of the toggled path changes.
        adapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Shows the count over the limit, e.g. 3 of 9 as "完成(3/9)", and the button is enabled only
        // when at least one path is chosen.
        btnDone.setText("完成(" + selectedPaths.size() + "/" + limit + ")");
        btnDone.setEnabled(!selectedPaths.isEmpty());
    }
}
