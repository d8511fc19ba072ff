/*
 * Builds every spelling a name can be searched by. Each character becomes a group of options, and
 * the groups are multiplied out into all full strings. The results go into a set, so duplicates
 * collapse. A null or blank name gives null, not an empty set.
 */
package com.belrovex.ochat.share;

import java.util.HashSet;
import java.util.Set;

public final class PinyinCombiner {
	public static Set<String> getPinyinCombinations(String name)
	{
		if (name == null || name.trim().equalsIgnoreCase("")) {
			return null;
		}
		
		char[] nameChar = name.toCharArray();
		
		// 存储所有拼音
		String[][] pinyinCombinations = new String[name.length()][];
		
		// 输出设置
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinOutputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		pinyinOutputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		pinyinOutputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		pinyinOutputFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
		
		for (int i = 0; i < nameChar.length; i++) {
			char c = nameChar[i];
			String str = String.valueOf(c);
			
			// Characters in the range U+4E00 to U+9FA5 get every reading pinyin4j returns,
			// lowercase, without tones and with ü written as v. ASCII letters stay as themselves
			// with their case kept. Anything else, such as a digit or a space, contributes an
			// empty string.
			if (str.matches("[\\u4E00-\\u9FA5]+")) {
				try	{
					pinyinCombinations[i] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], pinyinOutputFormat);
				}
				catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e2) {
					e2.printStackTrace();
				}
			}
			else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				pinyinCombinations[i] = new String[1];
				pinyinCombinations[i][0] = String.valueOf(nameChar[i]);
			}
			else {
				pinyinCombinations[i] = new String[1];
				pinyinCombinations[i][0] = "";
			}
		}
		
		// 逐步合并前两组拼音，直到只剩一组所有组合
		while (pinyinCombinations.length >= 2) {
			int len1 = pinyinCombinations[0].length;
			int len2 = pinyinCombinations[1].length;
			int lenByAll = len1 * len2;
			
			String[] mTemp = new String[lenByAll];
			int index = 0;
			
			for (int i = 0; i < len1; i++) {
				for (int j = 0; j < len2; j++) {
					String sTemp = pinyinCombinations[0][i];
					sTemp += pinyinCombinations[1][j];
					mTemp[index] = sTemp;
					index = index + 1;
				}
			}
			
			// Slot 0 takes the product and the groups from index 2 onward move down by one, which
			// keeps character order.
			String[][] newArray = new String[pinyinCombinations.length - 1][];
			
			for (int i = 2; i < pinyinCombinations.length; i++) {
				newArray[i - 1] = pinyinCombinations[i];
			}
			
			newArray[0] = mTemp;
			pinyinCombinations = newArray;
		}
		
		// With a single character the loop never runs, and that character's own options are
		// returned.
		String[] matchStrs = pinyinCombinations[0];
		Set<String> matchStrSet = new HashSet<String>();
		
		for (int i = 0; i < matchStrs.length; i++) {
			matchStrSet.add(matchStrs[i]);
		}
		
		return matchStrSet;
	}
}
