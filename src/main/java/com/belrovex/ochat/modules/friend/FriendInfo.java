/*
 * Friend entry built from a chat-protocol user record. It copies the id, gender, nick and
 * portrait, and derives a one-character lower-case index letter from the pinyin of the nick's
 * first character. The adapter uses that letter for headers and jumps.
 */
package com.belrovex.ochat.modules.friend;

import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.PinyinCombiner;

import java.util.Iterator;
import java.util.Set;

public final class FriendInfo {
	
	private int id;
	private int gender;
	private String nick;
	private String portrait;
	private String indexLetter;

	public static FriendInfo from(OChatProto.UserForChat userForChat) {
		FriendInfo friendInfo = new FriendInfo();
		friendInfo.id = userForChat.getId();
		friendInfo.gender = userForChat.getGender();
		friendInfo.nick = userForChat.getNick();
		friendInfo.portrait = userForChat.getPortrait();
		
		try {
			Set<String> set = PinyinCombiner.getPinyinCombinations(friendInfo.nick.substring(0, 1));
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// Joins the pinyin readings with commas, leaving no comma after the last.
			for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
				String name = iter.next();
				if (i == set.size() - 1) {
					sb.append(name);
				} else {
					sb.append(name + ",");
				}
				i++;
			}

			// Takes the lower-cased first character of whichever reading the set yields first. For
			// example, "zhang,chang" gives "z".
			friendInfo.indexLetter = String.valueOf(sb.toString().toLowerCase().charAt(0));
		} catch (Throwable e) {
			friendInfo.indexLetter = "#";
		}
		
		return friendInfo;
	}
	
	public int getId() {
		return id;
	}

	public int getGender() {
		return gender;
	}

	public String getNick() {
		return nick;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getIndexLetter() {
		return indexLetter;
	}
}
