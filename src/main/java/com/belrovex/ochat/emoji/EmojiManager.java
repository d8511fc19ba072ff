/*
 * Turns bracketed emoji codes in chat text into inline image spans, and loads the emoji table that
 * drives this. loadEmojis parses the raw resource lines into a code-to-drawable-name map and into
 * fixed-size keyboard pages. toSpannable looks codes up in that same map, so it only finds images
 * after loadEmojis has run. Decoded bitmaps are kept in a shared soft-reference cache across
 * calls. All of this state lives on one instance, which getInstance creates on its first call.
 */
package com.belrovex.ochat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji表情管理类
 */
public final class EmojiManager {

	private static EmojiManager instance;
	/**
	 * Maps an emoji code such as "[smile]" to its drawable name without the file extension.
	 */
	private HashMap<String, String> expressionMap = new HashMap<String, String>();
	private List<EmojiInfo> emojiList = new ArrayList<EmojiInfo>();
	/**
	 * Each page holds pageSize emoji slots, padded with blanks, followed by one delete-button
	 * entry.
	 */
	public List<List<EmojiInfo>> pages = new ArrayList<List<EmojiInfo>>();
	private int pageSize = 20;
	/**
	 * Keyed by drawable id. Soft references let the runtime reclaim bitmaps, and a reclaimed
	 * bitmap is decoded again on its next use.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

	private EmojiManager() {

	}

	public static EmojiManager getInstance() {
		if (instance == null) {
			instance = new EmojiManager();
		}

		return instance;
	}

	/**
	 * 
	 * 方法名称: toSpannable<br/>
	 * 方法说明: 将带[...]形式的文本转化为SpannableString
	 * 
	 * @param context
	 * @param text
	 * @return SpannableString 类型<br/>
	 */
	public SpannableString toSpannable(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		// Matches "[", then one or more non-"]" characters, then "]". In "hi [smile]!" it matches
		// "[smile]".
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {
			applySpans(context, spannable, pattern);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannable;
	}

	private void applySpans(Context context, SpannableString spannable, Pattern pattern) throws Exception {
		Matcher matcher = pattern.matcher(spannable);
		int end = 0;
		while (matcher.find() && end < spannable.length()) {
			String key = matcher.group();
			String resName = expressionMap.get(key);
			if (!TextUtils.isEmpty(resName)) {
				int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				if (id != 0) {
					SoftReference<Bitmap> ref = bitmapCache.get(id);
					Bitmap bitmap;
					// Decodes when the id was never cached or its bitmap has been reclaimed.
					if (ref == null || (bitmap = ref.get()) == null) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), id);
						if (bitmap != null) {
							ref = new SoftReference<Bitmap>(bitmap);
							bitmapCache.put(id, ref);
						}
					}

					ImageSpan span = new ImageSpan(context, bitmap);
					// A match at index 3 with the 7-character key "[smile]" ends at 10, so the
					// span covers 3 to 10.
					end = matcher.start() + key.length();
					spannable.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

			}

		}

	}

	/**
	 * 
	 * 方法名称: loadEmojis<br/>
	 * 方法说明: 加载表情文件
	 * 
	 * @param context
	 *            void 类型<br/>
	 */
	public void loadEmojis(Context context) {
		List<String> lines = EmojiLoader.readEmojiLines(context);
		if (lines != null) {
			try {
				for (String line : lines) {
					// Each line is expected as "file.ext,code". For example, "smile.png,[smile]"
					// gives the name "smile" and the code "[smile]".
					String[] arr = line.split(",");
					String resName = arr[0].substring(0, arr[0].lastIndexOf("."));
					// The code is mapped even when no drawable exists, but only entries whose
					// drawable is found go into emojiList.
					expressionMap.put(arr[1], resName);
					int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
					if (id != 0) {
						EmojiInfo emoji = new EmojiInfo();
						emoji.setResId(id);
						emoji.setText(arr[1]);
						emoji.setResName(resName);

						emojiList.add(emoji);
					}
				}

				// For example, 45 emojis give ceil(45/20.0) = 3 pages.
				int pageCount = (int) Math.ceil(emojiList.size() / (double) pageSize);

				for (int i = 0; i < pageCount; i++) {
					List<EmojiInfo> subList = new ArrayList<EmojiInfo>();
					int start = i * pageSize;
					int end = start + pageSize;
					if (end > emojiList.size())
						end = emojiList.size();
					subList.addAll(emojiList.subList(start, end));
					// Pads the last page with blank entries. With 45 emojis, page 3 holds 5 real
					// entries and 15 blanks.
					if (subList.size() < pageSize) {
						for (int j = subList.size(); j < pageSize; j++) {
							EmojiInfo emoji = new EmojiInfo();
							subList.add(emoji);
						}
					}

					// After padding, every page has exactly pageSize entries, so each page ends
					// with the delete button as entry 21.
					if (subList.size() == pageSize) {
						EmojiInfo emoji = new EmojiInfo();
						emoji.setResId(R.drawable.del_btn);
						subList.add(emoji);
					}

					pages.add(subList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
