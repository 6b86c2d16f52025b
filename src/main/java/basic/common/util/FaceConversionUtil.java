/*
 * Turns bracketed text tokens such as "[微笑]" into inline image spans, builds paged picker grids
 * for two face sets, and keeps a persisted most-recent-first list of picked emoji strings. One
 * lazily created instance owns all of this state: two insertion-ordered maps from token text to
 * FaceObject, the cached page lists built from them, and the recent list. The maps fill on first
 * need: faceMap is filled by span rendering or by getFaceResource, and emojiMap only by
 * getFaceEmoji. The recent list is loaded from SharedPreferences in the constructor and rewritten
 * after every clickOneFace call.
 */
package basic.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import basic.common.log.LoggerUtil;
import basic.common.model.FaceObject;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件名：FaceConversionUtil<br>
 *
 */
public class FaceConversionUtil {

    /**
     * Default edge of a rendered face, in dp, used by dealExpression only when no TextView is
     * passed. It is converted with PixelUtil.dp2px before use.
     */
    public static final int image_h = 30;
    public static final int image_w = 30;

    /**
     * Extra pixels added to the TextView text size when a face is sized to match the surrounding
     * text.
     */
    public static final int IMAGE_INCREASE_SIZE = 5;

    /**
     * Both IM sizes derive from image_h, so each comes to 30 - 5 = 25 dp. addFace uses them when
     * it has no TextView.
     */
    public static final int IMAGE_HEIGHT_IN_IM = image_h - 5;
    public static final int IMAGE_WIDTH_IN_IM = image_h - 5;

    /**
     * Real faces per page. getFaceResource adds one delete cell to each page, so every page holds
     * 17 + 1 = 18 cells.
     */
    private int pageFaceSize = 17;
    /**
     * Real emojis per page. With the delete cell, each page from getFaceEmoji holds 26 + 1 = 27
     * cells.
     */
    private int pageEmojiSize = 26;

    /**
     * Keys are the exact text a FaceObject stands for, so lookups need an exact string match.
     * Insertion order sets the order of picker cells. These maps start empty and are filled from
     * getFaceFile or getEmojiFile when a caller finds them empty.
     */
    private LinkedHashMap<String, FaceObject> faceMap = new LinkedHashMap<String, FaceObject>();
    private LinkedHashMap<String, FaceObject> emojiMap = new LinkedHashMap<String, FaceObject>();

    /**
     * Cached page lists. Once a build leaves them non-empty, later calls return the same list
     * objects without rebuilding, so callers share and can mutate them.
     */
    private ArrayList<ArrayList<FaceObject>> faceLists = new ArrayList<ArrayList<FaceObject>>();
    private ArrayList<ArrayList<FaceObject>> emojiLists = new ArrayList<ArrayList<FaceObject>>();

    /**
     * Sole instance, created on first getInstace call and never replaced.
     */
    private static FaceConversionUtil mFaceConversionUtil = null;

    /**
     * Emoji strings, most recent first, capped at nine by clickOneFace. The stored form joins
     * entries with commas, so an entry that contains a comma would split into several entries on
     * the next load.
     */
    private ArrayList<String> oftenFaceList = new ArrayList<>();

    // 保存常用表情的SP文件
    private static final String SP_OFTEN_FACE = "SP_OFTEN_FACE";
    /**
     * Key under which the comma-joined recent list is stored inside the SP_OFTEN_FACE preferences
     * file.
     */
    private static final String KEY_OFTEN_FACE = "KEY_OFTEN_FACE";

    /**
     * The constructor reads preferences through LXApplication.getInstance(), so the application
     * instance must exist before the first getInstace call.
     */
    private FaceConversionUtil() {
        LoggerUtil.d("IM", "FaceConversionUtil structrue!!!");
        loadOftenFace();
    }

    /**
     * Creation is guarded by the class lock. The instance methods below are not synchronized, so
     * their shared maps and lists expect a single calling thread.
     */
    public synchronized static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * 加载常用表情
     */
    private void loadOftenFace() {
        // Reads the comma-joined string written by saveOftenFace.
        String oftenfaceStr = SharedPreferencesUtils.getString(LXApplication.getInstance(), SP_OFTEN_FACE, KEY_OFTEN_FACE);
        // A missing or empty stored value leaves the list empty rather than holding one empty
        // entry.
        if (!TextUtils.isEmpty(oftenfaceStr)) {
            // Arrays.asList gives a fixed-size view. Copying it into an ArrayList lets
            // clickOneFace add and remove entries later.
            oftenFaceList = new ArrayList<>(Arrays.asList(oftenfaceStr.split(",")));
        }
    }

    /**
     * 保存常用表情
     */
    private void saveOftenFace() {
        // Builds "a,b," from ["a","b"] by appending a comma after each entry. The result is then
        // passed through StrUtil.cutLastlyComma before storing. An empty list stores the value
        // that call returns for "".
        String faceStr = "";
        for (int i = 0; i < oftenFaceList.size(); i++) {
            faceStr += oftenFaceList.get(i) + ",";
        }
        faceStr = StrUtil.cutLastlyComma(faceStr);
        SharedPreferencesUtils.put(LXApplication.getInstance(), SP_OFTEN_FACE, KEY_OFTEN_FACE, faceStr);
    }

    /**
     * Moves faceStr to the front of the recent list, capped at nine entries. remove(faceStr) picks
     * the remove(Object) overload, while remove(size - 1) is the index overload. With fewer than
     * nine entries, any earlier copy is removed and the list grows by at most one. With nine, a
     * known string moves to the front; an unknown one evicts the last entry, so [A..I] plus J
     * gives [J,A..H]. Every call rewrites preferences.
     */
    public void clickOneFace(String faceStr) {
        if (oftenFaceList.size() < 9) {
            oftenFaceList.remove(faceStr);
        } else if (oftenFaceList.contains(faceStr)) {
            oftenFaceList.remove(faceStr);
        } else {
            oftenFaceList.remove(oftenFaceList.size() - 1);
        }
        // Adding after the removal keeps each string at most once and always at index 0.
        oftenFaceList.add(0, faceStr);
        saveOftenFace();
    }

    /**
     * Maps recent strings to FaceObjects through emojiMap, keeping recency order. Strings without
     * an entry are skipped. emojiMap is only filled by getFaceEmoji, so before that runs this
     * returns an empty list even when strings were loaded.
     */
    public ArrayList<FaceObject> getOftenFaceList() {
        ArrayList<FaceObject> frequentFaceList = new ArrayList<>();
        for (int i = 0; i < oftenFaceList.size(); i++) {
            FaceObject face = emojiMap.get(oftenFaceList.get(i));
            if (face != null) {
                frequentFaceList.add(face);
            }
        }
        return frequentFaceList;
    }

    /**
     * Callback pair for a chosen FaceObject and for a delete action. This class only declares it
     * and does not call it.
     */
    public interface OnCorpusSelectedListener {
        void onCorpusSelected(FaceObject emoji);

        void onCorpusDeleted();
    }

    /**
     * Passes -1, which dealExpression reads as "no fixed size": the face size then comes from the
     * TextView text size or from the dp default.
     */
    public SpannableString getExpressionString(Context context, SpannableString spannableString, TextView textView) {
        return getExpressionString(context, spannableString, textView, -1);
    }


    /**
     * @param context
     * @param spannableString
     * @param textView
     * @param drawableheight  本方法只是本地显示，不存储任何信息。
     */
    public SpannableString getExpressionString(Context context, SpannableString spannableString, TextView textView, int drawableheight) {
        // 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
        String zhengze = "\\[[^\\]]+\\]";
        // The pattern matches "[" followed by one or more non-"]" characters and then "]".
        // CASE_INSENSITIVE does not make the lookup case-blind: "[kao]" matches the pattern, but
        // faceMap.get("[kao]") misses the "[KAO]" key, so that token stays plain text.
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

        // Spans are set on the passed SpannableString itself, and that same object is returned. If
        // an exception is thrown partway, it is printed and swallowed, and the spans already set
        // before the failure remain.
        try {
            dealExpression(context, spannableString, sinaPatten, 0, textView, drawableheight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * Returns a new SpannableString whose whole text name is covered by one bitmap span. An empty
     * or null name returns null. Without a TextView the bitmap is 25 dp square. With one, a text
     * size of 42 px exceeds 29, becomes 51, and ends at 56 px. A size of 20 px just gets 5 added,
     * giving 25 px.
     */
    public SpannableString addFace(Context context, int id, String name, TextView textView) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        int w = PixelUtil.dp2px(context, IMAGE_WIDTH_IN_IM);
        int h = PixelUtil.dp2px(context, IMAGE_HEIGHT_IN_IM);
        if (textView != null) {
            // getTextSize is in pixels, so this branch sizes in pixels, while the default branch
            // converts dp to pixels.
            int wh = (int) textView.getTextSize();
            if (wh > 29) {
                wh += 9;
            }
            wh += IMAGE_INCREASE_SIZE;
            w = wh;
            h = wh;
        }
        // The decoded bitmap is rescaled to a square of w by h, whatever the resource's own
        // proportions.
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * @param context
     * @param spannableString
     * @param patten
     * @param start
     * @param textView
     * @param drawableheight  本方法只是本地显示，不存储任何信息。
     * @throws Exception
     */
    private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start, TextView textView,
                                int drawableheight) throws Exception {
        // Offsets from the matcher are relative to the subsequence that begins at start. Every
        // span position below therefore adds start back. The only caller passes 0.
        Matcher matcher = patten.matcher(spannableString.subSequence(start, spannableString.length()));
        int count = 0;
        while (matcher.find()) {
            // Every match counts toward the cap of 100, including unknown tokens that are skipped.
            // Text with many bracket pairs therefore renders at most its first 100 tokens.
            count++;
            if (count > 100) {
                break;
            }
            String key = matcher.group();

            // Loads faceMap on first use, so rendering works even if getFaceResource was never
            // called.
            if (faceMap == null || faceMap.isEmpty()) {
                faceMap = getFaceFile(LXApplication.getInstance());
            }
            FaceObject faceObject = faceMap.get(key);

            int resourceId = 0;
            if (faceObject != null) {
                resourceId = faceObject.getResourceId();
            }
            // A token not in faceMap, or whose FaceObject gives a non-positive resource id, is
            // left as plain text.
            if (resourceId <= 0) {
                continue;
            }
            // 按文字大小计算表情图片尺寸
            int w = PixelUtil.dp2px(context, image_w);
            int h = PixelUtil.dp2px(context, image_h);
            if (textView != null) {
                int heightWidth = (int) textView.getTextSize();
                if (heightWidth > 29) {
                    heightWidth += 9;
                }
                heightWidth += IMAGE_INCREASE_SIZE;
                w = heightWidth;
                h = heightWidth;
            }
            // A caller-given size overrides both the text-size and dp results. Passing 48 yields a
            // 48 by 48 drawable.
            if (drawableheight != -1) {
                w = h = drawableheight;
            }
            Drawable drawable = context.getResources().getDrawable(resourceId);
            // The bounds fix the drawn size; ALIGN_BASELINE puts the image's bottom on the text
            // baseline.
            drawable.setBounds(0, 0, w, h);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // 计算该图片名字的长度，也就是要替换的字符串的长度
            int end = matcher.start() + start + key.length();
            // 将该图片替换字符串中规定的位置中
            spannableString.setSpan(imageSpan, matcher.start() + start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 得到Emoji表情图片
     */
    public ArrayList<ArrayList<FaceObject>> getFaceEmoji() {
        // Returns the cached pages when present. The cache is filled even when a build fails
        // partway, so such a partial result is also kept.
        if (emojiLists != null && emojiLists.size() > 0) {
            return emojiLists;
        }

        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = getEmojiFile(LXApplication.getInstance());
        }

        // Worked example for 30 emojis: pagecount = ceil(30/26) = 2 and maxCount = 2 * 27 = 54.
        // The loop always breaks earlier, at i = pagecount * 26 = 52, so maxCount only bounds the
        // loop. An empty map gives zero pages, an empty result, and a fresh attempt on the next
        // call.
        final double allCount = emojiMap.size();
        final double onePageSize = pageEmojiSize;
        int pagecount = (int) Math.ceil(allCount / onePageSize);
        int maxCount = pagecount * (pageEmojiSize + 1);
        LoggerUtil.d("IM", "maxCount = " + maxCount);
        emojiLists.clear();
        try {

            // All page lists are created up front, so the loop can add to any page by index pager
            // - 1.
            for (int i = 0; i < pagecount; i++) {
                ArrayList<FaceObject> list = new ArrayList<FaceObject>();
                emojiLists.add(list);
            }

            int pager = 1;
            Set<Map.Entry<String, FaceObject>> entrySet = emojiMap.entrySet();
            Iterator<Map.Entry<String, FaceObject>> iterator = entrySet.iterator();

            // Each index i takes one map entry, or a blank FaceObject once the entries run out.
            // This pads the last page to full size.
            for (int i = 0; i < maxCount; i++) {
                FaceObject faceObject = null;

                if (iterator.hasNext()) {
                    faceObject = iterator.next().getValue();
                } else {
                    faceObject = new FaceObject();
                }

                // When i reaches pageEmojiSize * pager, the current page already holds 26 cells.
                // It gets the delete cell, and then the current item starts the next page. With 30
                // emojis, page 1 gets 26 emojis plus the delete cell. At i = 26 the 27th emoji
                // opens page 2.
                if (i == pageEmojiSize * pager) {
                    FaceObject delFace = new FaceObject();
                    delFace.setResourceId(R.drawable.selector_face_delete);
                    emojiLists.get(pager - 1).add(delFace);
                    pager++;
                }

                // At i = 52 in the example, the delete cell closes page 2, and pager becomes 3,
                // which exceeds pagecount. The item taken for this index is then dropped, so every
                // page ends with exactly 26 cells plus the delete cell.
                if (pager > pagecount) {
                    break;
                }
                emojiLists.get(pager - 1).add(faceObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojiLists;
    }

    /**
     * 得到普通表情图片
     */
    public ArrayList<ArrayList<FaceObject>> getFaceResource() {

        // Same caching and paging as getFaceEmoji, with 17 faces per page drawn from faceMap.
        if (faceLists != null && faceLists.size() > 0) {
            return faceLists;
        }

        if (faceMap == null || faceMap.isEmpty()) {
            faceMap = getFaceFile(LXApplication.getInstance());
        }

        // For 40 faces: pagecount = ceil(40/17) = 3 and maxCount = 54. Delete cells go in at i =
        // 17, 34 and 51. Page 3 gets faces 34 to 39, eleven blank FaceObjects, and the delete
        // cell. The loop then breaks.
        final double allCount = faceMap.size();
        final double onePageSize = pageFaceSize;
        int pagecount = (int) Math.ceil(allCount / onePageSize);
        int maxCount = pagecount * (pageFaceSize + 1);
        LoggerUtil.d("IM", "maxCount = " + maxCount);
        faceLists.clear();
        try {

            for (int i = 0; i < pagecount; i++) {
                ArrayList<FaceObject> list = new ArrayList<FaceObject>();
                faceLists.add(list);
            }

            int pager = 1;
            Set<Map.Entry<String, FaceObject>> entrySet = faceMap.entrySet();
            Iterator<Map.Entry<String, FaceObject>> iterator = entrySet.iterator();

            for (int i = 0; i < maxCount; i++) {
                FaceObject faceObject = null;

                if (iterator.hasNext()) {
                    faceObject = iterator.next().getValue();
                } else {
                    faceObject = new FaceObject();
                }

                // The delete cell does not take an index, so the split by index stays at exactly
                // 17 items per page.
                if (i == pageFaceSize * pager) {
                    FaceObject delFace = new FaceObject();
                    delFace.setResourceId(R.drawable.selector_face_delete);
                    faceLists.get(pager - 1).add(delFace);
                    pager++;
                }

                if (pager > pagecount) {
                    break;
                }
                faceLists.get(pager - 1).add(faceObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return faceLists;
    }

    /**
     * Builds a new map on every call, using an instance initializer on an anonymous LinkedHashMap
     * subclass. As an anonymous class in an instance method, it also holds a reference to this
     * FaceConversionUtil. The serialVersionUID is set because the subclass inherits Serializable.
     * Each key must be the full bracketed token so that dealExpression's exact lookup finds it.
     */
    public LinkedHashMap<String, FaceObject> getFaceFile(final Context context) {
        return new LinkedHashMap<String, FaceObject>() {
            private static final long serialVersionUID = 0L;
            {
                // Insertion order here is picker order: getFaceResource puts the first 17 entries
                // on page 1, and so on. Each FaceObject gets the context, a name string and the
                // same bracketed text as its key.
                put("[微笑]", new FaceObject(context, "emoji_1", "[微笑]"));
                put("[大笑]", new FaceObject(context, "emoji_2", "[大笑]"));
                put("[呲牙]", new FaceObject(context, "emoji_3", "[呲牙]"));
                put("[可爱]", new FaceObject(context, "emoji_4", "[可爱]"));
                put("[憨笑]", new FaceObject(context, "emoji_5", "[憨笑]"));
                put("[色]", new FaceObject(context, "emoji_6", "[色]"));
                put("[亲亲]", new FaceObject(context, "emoji_7", "[亲亲]"));
                put("[俏皮]", new FaceObject(context, "emoji_8", "[俏皮]"));
                put("[坏笑]", new FaceObject(context, "emoji_9", "[坏笑]"));
                put("[奸笑]", new FaceObject(context, "emoji_10", "[奸笑]"));
                put("[阴险]", new FaceObject(context, "emoji_11", "[阴险]"));
                put("[得意]", new FaceObject(context, "emoji_12", "[得意]"));
                put("[偷笑]", new FaceObject(context, "emoji_13", "[偷笑]"));
                put("[贱笑]", new FaceObject(context, "emoji_14", "[贱笑]"));
                put("[满足]", new FaceObject(context, "emoji_15", "[满足]"));
                put("[感谢]", new FaceObject(context, "emoji_16", "[感谢]"));
                put("[问候]", new FaceObject(context, "emoji_17", "[问候]"));
                put("[尴尬]", new FaceObject(context, "emoji_18", "[尴尬]"));
                put("[吓死了]", new FaceObject(context, "emoji_19", "[吓死了]"));
                put("[生气]", new FaceObject(context, "emoji_20", "[生气]"));
                put("[难过]", new FaceObject(context, "emoji_21", "[难过]"));
                put("[抓狂]", new FaceObject(context, "emoji_22", "[抓狂]"));
                put("[疯了]", new FaceObject(context, "emoji_23", "[疯了]"));
                put("[鄙视]", new FaceObject(context, "emoji_24", "[鄙视]"));
                put("[KAO]", new FaceObject(context, "emoji_25", "[KAO]"));
                put("[切]", new FaceObject(context, "emoji_26", "[切]"));
                put("[偶西]", new FaceObject(context, "emoji_27", "[偶西]"));
                put("[偶多卡]", new FaceObject(context, "emoji_28", "[偶多卡]"));
                put("[糗大了]", new FaceObject(context, "emoji_29", "[糗大了]"));
                put("[敲打]", new FaceObject(context, "emoji_30", "[敲打]"));
                put("[无语]", new FaceObject(context, "emoji_31", "[无语]"));
                put("[不屑]", new FaceObject(context, "emoji_32", "[不屑]"));
                put("[傲慢]", new FaceObject(context, "emoji_33", "[傲慢]"));
                put("[批评]", new FaceObject(context, "emoji_34", "[批评]"));
                put("[可怜]", new FaceObject(context, "emoji_35", "[可怜]"));
                put("[汗]", new FaceObject(context, "emoji_36", "[汗]"));
                put("[快哭了]", new FaceObject(context, "emoji_37", "[快哭了]"));
                put("[流泪]", new FaceObject(context, "emoji_38", "[流泪]"));
                put("[大哭]", new FaceObject(context, "emoji_39", "[大哭]"));
                put("[撇嘴]", new FaceObject(context, "emoji_40", "[撇嘴]"));
                put("[吐]", new FaceObject(context, "emoji_41", "[吐]"));
                put("[衰]", new FaceObject(context, "emoji_42", "[衰]"));
                put("[擦汗]", new FaceObject(context, "emoji_43", "[擦汗]"));
                put("[委屈]", new FaceObject(context, "emoji_44", "[委屈]"));
                put("[害怕]", new FaceObject(context, "emoji_45", "[害怕]"));
                put("[投降]", new FaceObject(context, "emoji_46", "[投降]"));
                put("[叹气]", new FaceObject(context, "emoji_47", "[叹气]"));
                put("[晕]", new FaceObject(context, "emoji_48", "[晕]"));
                put("[生病]", new FaceObject(context, "emoji_49", "[生病]"));
                put("[闭嘴]", new FaceObject(context, "emoji_50", "[闭嘴]"));
                put("[惊讶]", new FaceObject(context, "emoji_51", "[惊讶]"));
                put("[发呆]", new FaceObject(context, "emoji_52", "[发呆]"));
                put("[抠鼻]", new FaceObject(context, "emoji_53", "[抠鼻]"));
                put("[再见]", new FaceObject(context, "emoji_54", "[再见]"));
                put("[吓]", new FaceObject(context, "emoji_55", "[吓]"));
                put("[吐血]", new FaceObject(context, "emoji_56", "[吐血]"));
                put("[流鼻血]", new FaceObject(context, "emoji_57", "[流鼻血]"));
                put("[羞]", new FaceObject(context, "emoji_58", "[羞]"));
                put("[睡]", new FaceObject(context, "emoji_59", "[睡]"));
                put("[酷]", new FaceObject(context, "emoji_60", "[酷]"));
                put("[嘘]", new FaceObject(context, "emoji_61", "[嘘]"));
                put("[鼓掌]", new FaceObject(context, "emoji_62", "[鼓掌]"));
                put("[安慰]", new FaceObject(context, "emoji_63", "[安慰]"));
                put("[哈欠]", new FaceObject(context, "emoji_64", "[哈欠]"));
                put("[白眼]", new FaceObject(context, "emoji_65", "[白眼]"));
                put("[饥饿]", new FaceObject(context, "emoji_66", "[饥饿]"));
                put("[困]", new FaceObject(context, "emoji_67", "[困]"));
                put("[悠闲]", new FaceObject(context, "emoji_68", "[悠闲]"));
                put("[奋斗]", new FaceObject(context, "emoji_69", "[奋斗]"));
                put("[疑问]", new FaceObject(context, "emoji_70", "[疑问]"));
                put("[点头]", new FaceObject(context, "emoji_71", "[点头]"));
                put("[摇头]", new FaceObject(context, "emoji_72", "[摇头]"));
                put("[左哼哼]", new FaceObject(context, "emoji_73", "[左哼哼]"));
                put("[哼]", new FaceObject(context, "emoji_74", "[哼]"));
                put("[右哼哼]", new FaceObject(context, "emoji_75", "[右哼哼]"));
                put("[戴口罩]", new FaceObject(context, "emoji_76", "[戴口罩]"));
                put("[无聊]", new FaceObject(context, "emoji_77", "[无聊]"));
                put("[囧]", new FaceObject(context, "emoji_78", "[囧]"));
                put("[听音乐]", new FaceObject(context, "emoji_79", "[听音乐]"));
                put("[怀疑]", new FaceObject(context, "emoji_80", "[怀疑]"));
                put("[庆祝]", new FaceObject(context, "emoji_81", "[庆祝]"));
                put("[赞成]", new FaceObject(context, "emoji_82", "[赞成]"));
                put("[反对]", new FaceObject(context, "emoji_83", "[反对]"));
                put("[早安]", new FaceObject(context, "emoji_84", "[早安]"));
                put("[晚安]", new FaceObject(context, "emoji_85", "[晚安]"));
                put("[真2]", new FaceObject(context, "emoji_86", "[真2]"));
                put("[打屁股]", new FaceObject(context, "emoji_87", "[打屁股]"));
                put("[问号]", new FaceObject(context, "emoji_88", "[问号]"));
                put("[爱]", new FaceObject(context, "emoji_89", "[爱]"));
                put("[运动]", new FaceObject(context, "emoji_90", "[运动]"));
                put("[干杯]", new FaceObject(context, "emoji_91", "[干杯]"));
                put("[砍你]", new FaceObject(context, "emoji_92", "[砍你]"));
                put("[西瓜]", new FaceObject(context, "emoji_93", "[西瓜]"));
                put("[咖啡]", new FaceObject(context, "emoji_94", "[咖啡]"));
                put("[饭]", new FaceObject(context, "emoji_95", "[饭]"));
                put("[猪头]", new FaceObject(context, "emoji_96", "[猪头]"));
                put("[玫瑰]", new FaceObject(context, "emoji_97", "[玫瑰]"));
                put("[凋谢]", new FaceObject(context, "emoji_98", "[凋谢]"));
                put("[嘴唇]", new FaceObject(context, "emoji_99", "[嘴唇]"));
                put("[爱心]", new FaceObject(context, "emoji_100", "[爱心]"));
                put("[心碎]", new FaceObject(context, "emoji_101", "[心碎]"));
                put("[祝福]", new FaceObject(context, "emoji_102", "[祝福]"));
                put("[闪电]", new FaceObject(context, "emoji_103", "[闪电]"));
                put("[炸弹]", new FaceObject(context, "emoji_104", "[炸弹]"));
                put("[血拼]", new FaceObject(context, "emoji_105", "[血拼]"));
                put("[瓢虫]", new FaceObject(context, "emoji_106", "[瓢虫]"));
                put("[便便]", new FaceObject(context, "emoji_107", "[便便]"));
                put("[骷髅]", new FaceObject(context, "emoji_108", "[骷髅]"));
                put("[月亮]", new FaceObject(context, "emoji_109", "[月亮]"));
                put("[太阳]", new FaceObject(context, "emoji_110", "[太阳]"));
                put("[礼物]", new FaceObject(context, "emoji_111", "[礼物]"));
                put("[拥抱]", new FaceObject(context, "emoji_112", "[拥抱]"));
                put("[OK]", new FaceObject(context, "emoji_113", "[OK]"));
                put("[强]", new FaceObject(context, "emoji_114", "[强]"));
                put("[弱]", new FaceObject(context, "emoji_115", "[弱]"));
                put("[握手]", new FaceObject(context, "emoji_116", "[握手]"));
                put("[胜利]", new FaceObject(context, "emoji_117", "[胜利]"));
                put("[抱拳]", new FaceObject(context, "emoji_118", "[抱拳]"));
                // An entry appended after this one joins the last page. A new page appears each
                // time the total of distinct keys passes a multiple of 17.
                put("[勾引]", new FaceObject(context, "emoji_119", "[勾引]"));
            }
        };
    }

    /**
     * Each key is the emoji text itself, so strings saved by clickOneFace can be found again here
     * by getOftenFaceList. The order of insertion sets the order of picker cells, 26 per page.
     */
    public LinkedHashMap<String, FaceObject> getEmojiFile(final Context context) {
        return new LinkedHashMap<String, FaceObject>() {
            {
                // Values above 0xFFFF do not fit in a Java char, so these entries build their key
                // and value from an int code point through FaceObject.newString and
                // FaceObject.fromCodePoint.
                put(FaceObject.newString(0x1F604), FaceObject.fromCodePoint(0x1F604));
                put(FaceObject.newString(0x1F603), FaceObject.fromCodePoint(0x1F603));
                put(FaceObject.newString(0x1F600), FaceObject.fromCodePoint(0x1F600));
                put(FaceObject.newString(0x1F60A), FaceObject.fromCodePoint(0x1F60A));
                // Values that fit in one char use Character.toString for the key and
                // FaceObject.fromChar for the value.
                put(Character.toString((char) 0x263A), FaceObject.fromChar((char) 0x263A));
                put(FaceObject.newString(0x1F609), FaceObject.fromCodePoint(0x1F609));
                put(FaceObject.newString(0x1F60D), FaceObject.fromCodePoint(0x1F60D));
                put(FaceObject.newString(0x1F618), FaceObject.fromCodePoint(0x1F618));
                put(FaceObject.newString(0x1F61A), FaceObject.fromCodePoint(0x1F61A));
                put(FaceObject.newString(0x1F617), FaceObject.fromCodePoint(0x1F617));
                put(FaceObject.newString(0x1F619), FaceObject.fromCodePoint(0x1F619));
                put(FaceObject.newString(0x1F61C), FaceObject.fromCodePoint(0x1F61C));
                put(FaceObject.newString(0x1F61D), FaceObject.fromCodePoint(0x1F61D));
                put(FaceObject.newString(0x1F61B), FaceObject.fromCodePoint(0x1F61B));
                put(FaceObject.newString(0x1F633), FaceObject.fromCodePoint(0x1F633));
                put(FaceObject.newString(0x1F601), FaceObject.fromCodePoint(0x1F601));
                put(FaceObject.newString(0x1F614), FaceObject.fromCodePoint(0x1F614));
                put(FaceObject.newString(0x1F60C), FaceObject.fromCodePoint(0x1F60C));
                put(FaceObject.newString(0x1F612), FaceObject.fromCodePoint(0x1F612));
                put(FaceObject.newString(0x1F61E), FaceObject.fromCodePoint(0x1F61E));
                put(FaceObject.newString(0x1F623), FaceObject.fromCodePoint(0x1F623));
                put(FaceObject.newString(0x1F622), FaceObject.fromCodePoint(0x1F622));
                put(FaceObject.newString(0x1F602), FaceObject.fromCodePoint(0x1F602));
                put(FaceObject.newString(0x1F62D), FaceObject.fromCodePoint(0x1F62D));
                put(FaceObject.newString(0x1F62A), FaceObject.fromCodePoint(0x1F62A));
                put(FaceObject.newString(0x1F625), FaceObject.fromCodePoint(0x1F625));
                put(FaceObject.newString(0x1F630), FaceObject.fromCodePoint(0x1F630));
                put(FaceObject.newString(0x1F605), FaceObject.fromCodePoint(0x1F605));
                put(FaceObject.newString(0x1F613), FaceObject.fromCodePoint(0x1F613));
                put(FaceObject.newString(0x1F629), FaceObject.fromCodePoint(0x1F629));
                put(FaceObject.newString(0x1F629), FaceObject.fromCodePoint(0x1F629));
                put(FaceObject.newString(0x1F62B), FaceObject.fromCodePoint(0x1F62B));
                put(FaceObject.newString(0x1F628), FaceObject.fromCodePoint(0x1F628));
                put(FaceObject.newString(0x1F631), FaceObject.fromCodePoint(0x1F631));
                put(FaceObject.newString(0x1F620), FaceObject.fromCodePoint(0x1F620));
                put(FaceObject.newString(0x1F621), FaceObject.fromCodePoint(0x1F621));
                put(FaceObject.newString(0x1F624), FaceObject.fromCodePoint(0x1F624));
                put(FaceObject.newString(0x1F616), FaceObject.fromCodePoint(0x1F616));
                put(FaceObject.newString(0x1F606), FaceObject.fromCodePoint(0x1F606));
                put(FaceObject.newString(0x1F60B), FaceObject.fromCodePoint(0x1F60B));
                put(FaceObject.newString(0x1F637), FaceObject.fromCodePoint(0x1F637));
                put(FaceObject.newString(0x1F60E), FaceObject.fromCodePoint(0x1F60E));
                put(FaceObject.newString(0x1F634), FaceObject.fromCodePoint(0x1F634));
                put(FaceObject.newString(0x1F635), FaceObject.fromCodePoint(0x1F635));
                put(FaceObject.newString(0x1F632), FaceObject.fromCodePoint(0x1F632));
                put(FaceObject.newString(0x1F61F), FaceObject.fromCodePoint(0x1F61F));
                put(FaceObject.newString(0x1F626), FaceObject.fromCodePoint(0x1F626));
                put(FaceObject.newString(0x1F627), FaceObject.fromCodePoint(0x1F627));
                put(FaceObject.newString(0x1F608), FaceObject.fromCodePoint(0x1F608));
                put(FaceObject.newString(0x1F47F), FaceObject.fromCodePoint(0x1F47F));
                put(FaceObject.newString(0x1F62E), FaceObject.fromCodePoint(0x1F62E));
                put(FaceObject.newString(0x1F62C), FaceObject.fromCodePoint(0x1F62C));
                put(FaceObject.newString(0x1F610), FaceObject.fromCodePoint(0x1F610));
                put(FaceObject.newString(0x1F615), FaceObject.fromCodePoint(0x1F615));
                put(FaceObject.newString(0x1F62F), FaceObject.fromCodePoint(0x1F62F));
                put(FaceObject.newString(0x1F636), FaceObject.fromCodePoint(0x1F636));
                put(FaceObject.newString(0x1F607), FaceObject.fromCodePoint(0x1F607));
                put(FaceObject.newString(0x1F60F), FaceObject.fromCodePoint(0x1F60F));
                put(FaceObject.newString(0x1F611), FaceObject.fromCodePoint(0x1F611));
                put(FaceObject.newString(0x1F472), FaceObject.fromCodePoint(0x1F472));
                put(FaceObject.newString(0x1F473), FaceObject.fromCodePoint(0x1F473));
                put(FaceObject.newString(0x1F46E), FaceObject.fromCodePoint(0x1F46E));
                put(FaceObject.newString(0x1F477), FaceObject.fromCodePoint(0x1F477));
                put(FaceObject.newString(0x1F482), FaceObject.fromCodePoint(0x1F482));
                put(FaceObject.newString(0x1F476), FaceObject.fromCodePoint(0x1F476));
                put(FaceObject.newString(0x1F466), FaceObject.fromCodePoint(0x1F466));
                put(FaceObject.newString(0x1F467), FaceObject.fromCodePoint(0x1F467));
                put(FaceObject.newString(0x1F468), FaceObject.fromCodePoint(0x1F468));
                put(FaceObject.newString(0x1F469), FaceObject.fromCodePoint(0x1F469));
                put(FaceObject.newString(0x1F474), FaceObject.fromCodePoint(0x1F474));
                put(FaceObject.newString(0x1F475), FaceObject.fromCodePoint(0x1F475));
                put(FaceObject.newString(0x1F471), FaceObject.fromCodePoint(0x1F471));
                put(FaceObject.newString(0x1F47C), FaceObject.fromCodePoint(0x1F47C));
                put(FaceObject.newString(0x1F478), FaceObject.fromCodePoint(0x1F478));
                put(FaceObject.newString(0x1F63A), FaceObject.fromCodePoint(0x1F63A));
                put(FaceObject.newString(0x1F638), FaceObject.fromCodePoint(0x1F638));
                put(FaceObject.newString(0x1F63B), FaceObject.fromCodePoint(0x1F63B));
                put(FaceObject.newString(0x1F63D), FaceObject.fromCodePoint(0x1F63D));
                put(FaceObject.newString(0x1F63C), FaceObject.fromCodePoint(0x1F63C));
                put(FaceObject.newString(0x1F640), FaceObject.fromCodePoint(0x1F640));
                put(FaceObject.newString(0x1F63F), FaceObject.fromCodePoint(0x1F63F));
                put(FaceObject.newString(0x1F639), FaceObject.fromCodePoint(0x1F639));
                put(FaceObject.newString(0x1F63E), FaceObject.fromCodePoint(0x1F63E));
                put(FaceObject.newString(0x1F479), FaceObject.fromCodePoint(0x1F479));
                put(FaceObject.newString(0x1F47A), FaceObject.fromCodePoint(0x1F47A));
                put(FaceObject.newString(0x1F648), FaceObject.fromCodePoint(0x1F648));
                put(FaceObject.newString(0x1F649), FaceObject.fromCodePoint(0x1F649));
                put(FaceObject.newString(0x1F64A), FaceObject.fromCodePoint(0x1F64A));
                put(FaceObject.newString(0x1F480), FaceObject.fromCodePoint(0x1F480));
                put(FaceObject.newString(0x1F47D), FaceObject.fromCodePoint(0x1F47D));
                put(FaceObject.newString(0x1F4A9), FaceObject.fromCodePoint(0x1F4A9));
                put(FaceObject.newString(0x1F525), FaceObject.fromCodePoint(0x1F525));
                put(Character.toString((char) 0x2728), FaceObject.fromChar((char) 0x2728));
                put(FaceObject.newString(0x1F31F), FaceObject.fromCodePoint(0x1F31F));
                put(FaceObject.newString(0x1F4AB), FaceObject.fromCodePoint(0x1F4AB));
                put(FaceObject.newString(0x1F4A5), FaceObject.fromCodePoint(0x1F4A5));
                put(FaceObject.newString(0x1F4A2), FaceObject.fromCodePoint(0x1F4A2));
                put(FaceObject.newString(0x1F4A6), FaceObject.fromCodePoint(0x1F4A6));
                put(FaceObject.newString(0x1F4A7), FaceObject.fromCodePoint(0x1F4A7));
                put(FaceObject.newString(0x1F4A4), FaceObject.fromCodePoint(0x1F4A4));
                put(FaceObject.newString(0x1F4A8), FaceObject.fromCodePoint(0x1F4A8));
                put(FaceObject.newString(0x1F442), FaceObject.fromCodePoint(0x1F442));
                put(FaceObject.newString(0x1F440), FaceObject.fromCodePoint(0x1F440));
                put(FaceObject.newString(0x1F443), FaceObject.fromCodePoint(0x1F443));
                put(FaceObject.newString(0x1F445), FaceObject.fromCodePoint(0x1F445));
                put(FaceObject.newString(0x1F444), FaceObject.fromCodePoint(0x1F444));
                put(FaceObject.newString(0x1F44D), FaceObject.fromCodePoint(0x1F44D));
                put(FaceObject.newString(0x1F44E), FaceObject.fromCodePoint(0x1F44E));
                put(FaceObject.newString(0x1F44C), FaceObject.fromCodePoint(0x1F44C));
                put(FaceObject.newString(0x1F44A), FaceObject.fromCodePoint(0x1F44A));
                put(Character.toString((char) 0x270A), FaceObject.fromChar((char) 0x270A));
                put(Character.toString((char) 0x270C), FaceObject.fromChar((char) 0x270C));
                put(FaceObject.newString(0x1F44B), FaceObject.fromCodePoint(0x1F44B));
                put(Character.toString((char) 0x270B), FaceObject.fromChar((char) 0x270B));
                put(FaceObject.newString(0x1F450), FaceObject.fromCodePoint(0x1F450));
                put(FaceObject.newString(0x1F446), FaceObject.fromCodePoint(0x1F446));
                put(FaceObject.newString(0x1F447), FaceObject.fromCodePoint(0x1F447));
                put(FaceObject.newString(0x1F449), FaceObject.fromCodePoint(0x1F449));
                put(FaceObject.newString(0x1F448), FaceObject.fromCodePoint(0x1F448));
                put(FaceObject.newString(0x1F64C), FaceObject.fromCodePoint(0x1F64C));
                put(FaceObject.newString(0x1F64F), FaceObject.fromCodePoint(0x1F64F));
                put(Character.toString((char) 0x261D), FaceObject.fromChar((char) 0x261D));
                put(FaceObject.newString(0x1F44F), FaceObject.fromCodePoint(0x1F44F));
                put(FaceObject.newString(0x1F4AA), FaceObject.fromCodePoint(0x1F4AA));
                put(FaceObject.newString(0x1F6B6), FaceObject.fromCodePoint(0x1F6B6));
                put(FaceObject.newString(0x1F3C3), FaceObject.fromCodePoint(0x1F3C3));
                put(FaceObject.newString(0x1F483), FaceObject.fromCodePoint(0x1F483));
                put(FaceObject.newString(0x1F46B), FaceObject.fromCodePoint(0x1F46B));
                put(FaceObject.newString(0x1F46A), FaceObject.fromCodePoint(0x1F46A));
                put(FaceObject.newString(0x1F46C), FaceObject.fromCodePoint(0x1F46C));
                put(FaceObject.newString(0x1F46D), FaceObject.fromCodePoint(0x1F46D));
                put(FaceObject.newString(0x1F48F), FaceObject.fromCodePoint(0x1F48F));
                put(FaceObject.newString(0x1F491), FaceObject.fromCodePoint(0x1F491));
                put(FaceObject.newString(0x1F46F), FaceObject.fromCodePoint(0x1F46F));
                put(FaceObject.newString(0x1F646), FaceObject.fromCodePoint(0x1F646));
                put(FaceObject.newString(0x1F645), FaceObject.fromCodePoint(0x1F645));
                put(FaceObject.newString(0x1F481), FaceObject.fromCodePoint(0x1F481));
                put(FaceObject.newString(0x1F64B), FaceObject.fromCodePoint(0x1F64B));
                put(FaceObject.newString(0x1F486), FaceObject.fromCodePoint(0x1F486));
                put(FaceObject.newString(0x1F487), FaceObject.fromCodePoint(0x1F487));
                put(FaceObject.newString(0x1F485), FaceObject.fromCodePoint(0x1F485));
                put(FaceObject.newString(0x1F470), FaceObject.fromCodePoint(0x1F470));
                put(FaceObject.newString(0x1F64E), FaceObject.fromCodePoint(0x1F64E));
                put(FaceObject.newString(0x1F64D), FaceObject.fromCodePoint(0x1F64D));
                put(FaceObject.newString(0x1F647), FaceObject.fromCodePoint(0x1F647));
                put(FaceObject.newString(0x1F3A9), FaceObject.fromCodePoint(0x1F3A9));
                put(FaceObject.newString(0x1F451), FaceObject.fromCodePoint(0x1F451));
                put(FaceObject.newString(0x1F452), FaceObject.fromCodePoint(0x1F452));
                put(FaceObject.newString(0x1F45F), FaceObject.fromCodePoint(0x1F45F));
                put(FaceObject.newString(0x1F45E), FaceObject.fromCodePoint(0x1F45E));
                put(FaceObject.newString(0x1F461), FaceObject.fromCodePoint(0x1F461));
                put(FaceObject.newString(0x1F460), FaceObject.fromCodePoint(0x1F460));
                put(FaceObject.newString(0x1F462), FaceObject.fromCodePoint(0x1F462));
                put(FaceObject.newString(0x1F455), FaceObject.fromCodePoint(0x1F455));
                put(FaceObject.newString(0x1F454), FaceObject.fromCodePoint(0x1F454));
                put(FaceObject.newString(0x1F45A), FaceObject.fromCodePoint(0x1F45A));
                put(FaceObject.newString(0x1F457), FaceObject.fromCodePoint(0x1F457));
                put(FaceObject.newString(0x1F3BD), FaceObject.fromCodePoint(0x1F3BD));
                put(FaceObject.newString(0x1F456), FaceObject.fromCodePoint(0x1F456));
                put(FaceObject.newString(0x1F458), FaceObject.fromCodePoint(0x1F458));
                put(FaceObject.newString(0x1F459), FaceObject.fromCodePoint(0x1F459));
                put(FaceObject.newString(0x1F45C), FaceObject.fromCodePoint(0x1F45C));
                put(FaceObject.newString(0x1F45C), FaceObject.fromCodePoint(0x1F45C));
                put(FaceObject.newString(0x1F45D), FaceObject.fromCodePoint(0x1F45D));
                put(FaceObject.newString(0x1F45B), FaceObject.fromCodePoint(0x1F45B));
                put(FaceObject.newString(0x1F453), FaceObject.fromCodePoint(0x1F453));
                put(FaceObject.newString(0x1F380), FaceObject.fromCodePoint(0x1F380));
                put(FaceObject.newString(0x1F302), FaceObject.fromCodePoint(0x1F302));
                put(FaceObject.newString(0x1F484), FaceObject.fromCodePoint(0x1F484));
                put(FaceObject.newString(0x1F49B), FaceObject.fromCodePoint(0x1F49B));
                put(FaceObject.newString(0x1F499), FaceObject.fromCodePoint(0x1F499));
                put(FaceObject.newString(0x1F49C), FaceObject.fromCodePoint(0x1F49C));
                put(FaceObject.newString(0x1F49A), FaceObject.fromCodePoint(0x1F49A));
                put(Character.toString((char) 0x2764), FaceObject.fromChar((char) 0x2764));
                put(FaceObject.newString(0x1F494), FaceObject.fromCodePoint(0x1F494));
                put(FaceObject.newString(0x1F497), FaceObject.fromCodePoint(0x1F497));
                put(FaceObject.newString(0x1F493), FaceObject.fromCodePoint(0x1F493));
                put(FaceObject.newString(0x1F495), FaceObject.fromCodePoint(0x1F495));
                put(FaceObject.newString(0x1F496), FaceObject.fromCodePoint(0x1F496));
                put(FaceObject.newString(0x1F49E), FaceObject.fromCodePoint(0x1F49E));
                put(FaceObject.newString(0x1F498), FaceObject.fromCodePoint(0x1F498));
                put(FaceObject.newString(0x1F48C), FaceObject.fromCodePoint(0x1F48C));
                put(FaceObject.newString(0x1F48B), FaceObject.fromCodePoint(0x1F48B));
                put(FaceObject.newString(0x1F48D), FaceObject.fromCodePoint(0x1F48D));
                put(FaceObject.newString(0x1F48E), FaceObject.fromCodePoint(0x1F48E));
                put(FaceObject.newString(0x1F464), FaceObject.fromCodePoint(0x1F464));
                put(FaceObject.newString(0x1F465), FaceObject.fromCodePoint(0x1F465));
                put(FaceObject.newString(0x1F4AC), FaceObject.fromCodePoint(0x1F4AC));
                // An emoji appended after this one goes to the end of the last picker page. The
                // page count rises by one each time the distinct-key total passes a multiple of
                // 26.
                put(FaceObject.newString(0x1F4AD), FaceObject.fromCodePoint(0x1F4AD));
            }
        };
    }

}
