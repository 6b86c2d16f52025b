/*
 * Turns raw post text into a SpannableString for a TextView: the full formatContent cleans the
 * text, optionally swaps @id tokens for names, converts emoticons through FaceConversionUtil and
 * finally marks URLs, each stage working on the previous stage's spannable. The shorter overloads
 * only fill in defaults. URL clicks either open the link directly or hand a Runnable to an
 * OnClickURLListener. Separate helpers test whether text is made only of emoticon codes or image
 * spans, and whether the Weibo client is installed.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import basic.common.widget.normal.IntentSpan;

import com.kx.android.farm.R;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtil {

	static int i = 0;

	/**
	 * The name must have a space on both sides; formatAtContent pads each substituted name with
	 * spaces so this finds it, and the spaces fall inside the span range.
	 */
	private final static String STR_PATTERN_AT = " [\\u4e00-\\u9fa5\\w\\-]+ ";// 匹配@

	/**
	 * Receives the Runnable that would open the clicked link, so the implementer decides whether
	 * and when it runs.
	 */
	public interface OnClickURLListener {
		void onClick(Runnable r);
	}

	public static SpannableString formatContent(String content, Context context, boolean openUrlIntent, TextView view) {
		return formatContent(content, context, openUrlIntent, view, null);
	}

	public static SpannableString formatContent(String content, Context context, boolean openUrlIntent, TextView view,
			OnClickURLListener outerLis) {
		// A null id map makes formatContent skip the @-mention stage; isCut is passed as false.
		return formatContent(content, context, null, false, openUrlIntent, view, outerLis);
	}

	public static SpannableString formatContent(String content, Context context, TextView view) {
		return WeiboUtil.formatContent(content, context, null, false, true, view);
	}

	public static SpannableString formatContentCont(String content, Context context, TextView view) {
		return WeiboUtil.formatContent(content, context, null, false, true, view);
	}

	public static SpannableString formatContent(String content, Context context, HashMap<Long, String> ids,
			TextView view) {
		return WeiboUtil.formatContent(content, context, ids, false, true, view);
	}

	private static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * 匹配表情
	 * 
	 * @param text
	 * @param context
	 */
	public static SpannableString formatFaceToContent(SpannableString text, Context context, TextView view) {
		return WeiboUtil.formatFaceToContent(text, context, view, -1);
	}

	public static SpannableString formatFaceToContent(SpannableString text, Context context, TextView view,
			int expressionSize) {
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, text, view,
				expressionSize);
		return spannableString;
	}

	public static SpannableString formatIntentToContent(SpannableString content, final Context context) {
		return formatIntentToContent(content, context, true);
	}

	/**
	 * 匹配链接
	 * 
	 * @param content
	 * @param context
	 * @param openIntent
	 *            是否直接打开，否则设为普通链接
	 * @return
	 */
	public static SpannableString formatIntentToContent(SpannableString content, final Context context,
			boolean openIntent) {
		return formatIntentToContent(content, context, openIntent, null);
	}

	public static SpannableString formatIntentToContent(SpannableString content, final Context context,
			boolean openUrlIntent, OnClickURLListener outerLis) {
		Pattern p2 = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?[^\u2e80-\u9fff]");
		Matcher match2 = p2.matcher(content);
		while (match2.find()) {
			final String url = match2.group();
			int i1 = match2.start();
			int i2 = match2.end(); // 匹配到的字符串的位置区间：[i1,i2)

			// With openUrlIntent the range gets a click span plus an ImageSpan, so the link
			// drawable is drawn in place of the URL characters while staying clickable; otherwise
			// a plain URLSpan keeps the text visible.
			if (openUrlIntent) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// 实例出一跳转
				IntentSpan span = new IntentSpan(context, new IntentSpan.OnClickLisenter() {
					@Override
					public void onClick() {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								AndroidSysUtil.seeUrl(context, url, true);
							}
						};
						// With an outer listener the link opens only if that listener runs r.
						if (outerLis == null) {
							r.run();
						} else {
							outerLis.onClick(r);
						}
					}
				});
				content.setSpan(span, i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				content.setSpan(new ImageSpan(context, R.drawable.timeline_smal_url, ImageSpan.ALIGN_BOTTOM), i1, i2,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				content.setSpan(new URLSpan(url), i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}

	/**
	 * 格式化@筛选
	 * 
	 * @param content
	 * @param context
	 * @param ids
	 * @return
	 */
	public static SpannableString formatAtContent(String content, final Context context, final HashMap<Long, String> ids) {
		Pattern p = Pattern.compile("(@(\\d+))");
		Pattern p2 = Pattern.compile(STR_PATTERN_AT);
		Matcher m = p.matcher(content);
		// First pass: an @digits token whose id maps to a non-empty name becomes that name padded
		// with spaces, so 'hi @42 ok' with {42: Tom} becomes 'hi  Tom  ok'; unknown ids, or digits
		// too long for a long, leave the token as written.
		while (m.find()) {
			String id = m.group(2);
			try {
				if (ids != null && StrUtil.isNotEmpty(ids.get(Long.parseLong(id)))) {
					// The name is quoted, so replaceFirst inserts it literally. The matcher still
					// scans the original string, so later offsets refer to the unmodified text.
					content = content.replaceFirst(m.group(),
							Matcher.quoteReplacement(" " + ids.get(Long.parseLong(id)).trim() + " "));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		SpannableString spanText = new SpannableString(content);

		// 创建内容匹配器
		Matcher match = p2.matcher(content);
		// In 'hi  Tom  ok' this matches ' Tom ' at [3,8); the trimmed name is looked up by value
		// in ids and the span covers all five characters.
		while (match.find()) {
			String at = match.group().replace("@", "").trim();
			int i1 = match.start();// 匹配到的字符串的开始位置
			int i2 = match.end();// 匹配到的字符串的结束位置

			long at_uid = 0L;
			// ids must be non-null here. A uid of 0 is indistinguishable from no match, so it
			// never gets a span.
			for (long uid : ids.keySet()) {
				if (ids.get(uid).equals(at)) {
					at_uid = uid;
					break;
				}
			}
			if (at_uid != 0L) {
				// 实例出一跳转
				IntentSpan span = new IntentSpan(context, new IntentSpan.OnClickLisenter() {
					@Override
					public void onClick() {
					}
				});
				spanText.setSpan(span, i1, i2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanText;
	}

	/**
	 * 判断是否全为emotion表情
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAllEmojis(String str) {
		boolean flag = false;
		try {
			if (TextUtils.isEmpty(str)) {
				return false;
			}
			String regx = "(\\[[^\\]]+\\])+";
			Pattern emotionP = Pattern.compile(regx);
			Matcher emotionM = emotionP.matcher(str);
			if (emotionM.find()) {
				int s = emotionM.start();
				int e = emotionM.end();
				// The first run of bracketed codes must cover the whole string: '[smile][cry]'
				// gives true, 'a[smile]' gives false because the run starts at 1.
				if (s == 0 && e == str.length()) {
					return true;
				}
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
		return flag;
	}

	/**
	 * 判断是否全为emotion表情
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAllEmojis(SpannableString str) {
		boolean flag = false;
		try {
			ImageSpan[] spans = str.getSpans(0, str.length(), ImageSpan.class);
			if (spans.length == 0) {
				return false;
			}
			int pre = 0;
			for (int i = 0; i < spans.length; i++) {
				// The spans, in getSpans order, must tile the text without gaps: [0,4) and [4,8)
				// on 8 characters give true; a first span starting at 1 returns false at once.
				if (str.getSpanStart(spans[i]) != pre) {
					return flag;
				}
				pre = str.getSpanEnd(spans[i]);
				if (i == spans.length - 1 && pre == str.length()) {
					flag = true;
				}
			}
		} catch (Exception ce) {
			ce.printStackTrace();
		}
		return flag;
	}

	public static SpannableString formatContent(String content, Context context, HashMap<Long, String> ids,
			boolean isCut, boolean openlisteener, TextView view) {
		return WeiboUtil.formatContent(content, context, ids, isCut, openlisteener, view, null);
	}

	public static SpannableString formatContent(String content, Context context, HashMap<Long, String> ids,
			boolean isCut, boolean openlisteener, TextView view, OnClickURLListener openUrlIntent) {
		if (StrUtil.isEmpty(content)) {
			return new SpannableString("");
		}
		content = StrUtil.parseQuotOrPrime(content);
		content = content.replaceAll("<br>", "\n");
		SpannableString spanText;
		// The mention pass runs only with a non-empty map, which keeps null out of
		// formatAtContent.
		if (ids != null && ids.size() > 0) {
			spanText = formatAtContent(content, context, ids);
		} else {
			spanText = new SpannableString(content);
		}
		spanText = formatFaceToContent(spanText, context, view);
		// URL spans are applied last, to the spannable the emoticon stage returned.
		spanText = formatIntentToContent(spanText, context, openlisteener, openUrlIntent);
		return spanText;
	}

	/**
	 * 判断微博客户端是否安装
	 * 
	 * @param ct
	 * @return
	 */
	public static boolean isWeiboClientAvailable(Context ct) {
		boolean isWB = false;
		PackageManager pm = ct.getPackageManager();
		List<PackageInfo> pilist = pm.getInstalledPackages(0);
		if (null != pilist) {
			// Checks every installed package without stopping early; true if any name equals the
			// Weibo client's package.
			for (int i = 0; i < pilist.size(); i++) {
				if (pilist.get(i).packageName.equals("com.sina.weibo")) {
					isWB = true;
				}
			}
		}
		return isWB;
	}
}
