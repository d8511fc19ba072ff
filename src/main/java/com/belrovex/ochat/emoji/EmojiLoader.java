/*
 * Reads the raw emoji resource as UTF-8 text and returns it line by line, for the emoji manager to
 * parse.
 */
package com.belrovex.ochat.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class EmojiLoader {
	
	/**
	 * Returns one entry per line in file order, or an empty list for an empty resource. Returns
	 * null if any read fails, so callers must check for null.
	 */
	public static List<String> readEmojiLines(Context context) {
		List<String> lines = null;
		BufferedReader bufferedReader = null;
		
		try {
			lines = new ArrayList<String>();
			InputStream inputStream = context.getResources().openRawResource(R.raw.emoji);
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			lines = null;
		}
		
		return lines;
	}
}
