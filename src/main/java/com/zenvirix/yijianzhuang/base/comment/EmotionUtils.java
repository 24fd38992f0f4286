/*
 * Holds emoji drawable ids grouped by page and turns emoji names inside text into image spans. On
 * the first replaceEmotion call, a static map from name to drawable id is built from the string
 * arrays in emotionNames. The j-th name of array i is paired with allEmotions entry i*20+j. Each
 * replaceEmotion overload then scans the text with a pattern for bracketed names and hands the
 * matches to dealExpression, which attaches the spans.
 */
package com.zenvirix.yijianzhuang.base.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
	
	/**
	 * Null until the first replaceEmotion call fills it. dealExpression reads it without a check,
	 * so it must be built first.
	 */
	public static HashMap<String, Integer> map = null;

	public static final int[] emotions1 = new int[] {
	};

	public static final int[] emotions2 = new int[] {
			};

	
	
	public static final int[] emotions3 = new int[] {
			};

	
	public static final int[] emotions4 = new int[] {
			};

	public static final int[] emotions5 = new int[] {
			};

	/**
	 * Indexed by pager page, then by cell position.
	 */
	public static int[][] emotions = { emotions1, emotions2, emotions3, emotions4, emotions5 };

	/**
	 * Static fields are set in the order they appear, so this has to stay below emotions. Placed
	 * above it, getAllEmotions would see a null array.
	 */
	public static List<Integer> allEmotions = getAllEmotions();
	
	/**
	 * String-array resource ids, one per page, in the same order as emotions.
	 */
	public static final int[] emotionNames = new int[] {
			};

	/**
	 * Flattens all pages while skipping each page's last slot. For example, five pages of 21 ids
	 * give 100 entries.
	 */
	private static List<Integer> getAllEmotions() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < emotions.length; i++) {
			int[] emotion = emotions[i];
			// 每页最后一个是删除按钮，不计入
			for (int j = 0; j < emotion.length - 1; j++) {
				result.add(emotion[j]);
			}
		}
		return result;
	}

	public static void replaceEmotion(TextView view, String src) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] names = view.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < names.length; j++) {
					// For example, i=1 and j=3 map to allEmotions index 23, the fourth emoji on
					// the second page.
					map.put(names[j], allEmotions.get(i * 20 + j));
				}
			}
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		// Matches "[", then one to three characters that are CJK ideographs or letters, then "]".
		// Case-insensitive matching also lets a–z through.
		String regex = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		// A failure is logged, and the text is still set with any spans added before it.
		try {
			dealExpression(view.getContext(), ssb, patten, 0, false);
		} catch (Exception e) {
			Log.e("devlog", "替换表情===" + e.getMessage());
		}
		view.setText(ssb);
	}
	/**
	 * Same lookup as the TextView overloads, but returns the builder instead of setting it on a
	 * view. flag chooses the bitmap path in dealExpression.
	 */
	public static SpannableStringBuilder replaceEmotion(Context context,String src,boolean flag) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] names = context.getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < names.length; j++) {
					map.put(names[j], allEmotions.get(i * 20 + j));
				}
			}
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		String regex = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, ssb, patten, 0,flag);
		} catch (Exception e) {
			Log.e("devlog", "替换表情===" + e.getMessage());
		}
		return ssb;
	}
	public static void replaceEmotion(TextView view, String src,boolean flag) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] names = view.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < names.length; j++) {
					map.put(names[j], allEmotions.get(i * 20 + j));
				}
			}
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(src);
		String regex = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(view.getContext(), ssb, patten, 0,flag);
		} catch (Exception e) {
			Log.e("devlog", "替换表情===" + e.getMessage());
		}
		view.setText(ssb);

	}
	/**
	 * Works in place on the caller's builder, so spans already on it are kept.
	 */
	public static void replaceEmotion(TextView view, SpannableStringBuilder ssb,boolean flag) {
		if (map == null) {
			map = new HashMap<String, Integer>();
			for (int i = 0; i < emotionNames.length; i++) {
				String[] names = view.getContext().getResources().getStringArray(emotionNames[i]);
				for (int j = 0; j < names.length; j++) {
					map.put(names[j], allEmotions.get(i * 20 + j));
				}
			}
		}
		String regex = "\\[[\u4e00-\u9fa5A-Z]{1,3}\\]";
		Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(view.getContext(), ssb, patten, 0,flag);
		} catch (Exception e) {
			Log.e("devlog", "替换表情===" + e.getMessage());
		}
		view.setText(ssb);
	}
	

	/**
	 * Spans the first known name found at or after start, then calls itself from the end of that
	 * match and breaks out of the loop. Each call handles one emoji and the recursion handles the
	 * rest. For "[a]x[b]", it spans 0..3, recurses with start=3, skips [a] because it begins
	 * before 3, and then spans [b].
	 */
	public static void dealExpression(Context context, SpannableStringBuilder sb, Pattern patten, int start,boolean flag) throws Exception {
		Matcher matcher = patten.matcher(sb);
		while (matcher.find()) {
			String key = matcher.group();

			// Matches before start were handled by an earlier call in the chain.
			if (matcher.start() < start) {
				continue;
			}
			Integer imgRes = map.get(key);
			// Bracketed names not in the map are left as plain text.
			if (imgRes == null) {
				continue;
			}
			if (flag) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRes);
				new BitmapDrawable(context.getResources(), bitmap);
				// Setting the bitmap's density to 1.5 times the screen density makes the span draw
				// it at about two-thirds of its pixel size.
				bitmap.setDensity((int) (context.getResources().getDisplayMetrics().densityDpi * 1.5));
				ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
				int end = matcher.start() + key.length();
				sb.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// Recurses only when text remains after the match.
				if (end < sb.length()) {
					dealExpression(context, sb, patten, end,flag);
				}
			}else{
				ImageSpan imageSpan = new ImageSpan(context, imgRes);
				int end = matcher.start() + key.length();
				sb.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < sb.length()) {
					dealExpression(context, sb, patten, end,flag);
				}
			}
			
			// The remaining matches are handled by the recursive call, so this loop stops after
			// one.
			break;
		}
	}

}
