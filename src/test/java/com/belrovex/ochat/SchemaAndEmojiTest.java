/*
 * Checks two parts that need no server: the generated OChatProto classes, through a binary round
 * trip and reflective reads by descriptor, and the emoji pages EmojiManager builds from the raw
 * list EmojiLoader reads.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.belrovex.ochat.emoji.EmojiInfo;
import com.belrovex.ochat.emoji.EmojiLoader;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.proto.OChatProto;
import com.google.protobuf.Descriptors.FieldDescriptor;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SchemaAndEmojiTest extends AppTestCase {

	@Test
	public void messageRoundTripsAndReadsThroughItsDescriptor() throws Exception {
		// Sets a nested message and two repeated group entries with different fields set, so the
		// round trip covers nested, repeated and partly filled messages.
		OChatProto.Rsp_Reg sent = OChatProto.Rsp_Reg.newBuilder().setUid(7).setPassword("pw").setNick("Ann")
				.setRedPoints(OChatProto.RedPoints.newBuilder().setFriendApply(2))
				.addGroupList(OChatProto.GroupInfo.newBuilder().setId("g1").setType(1))
				.addGroupList(OChatProto.GroupInfo.newBuilder().setId("g2").setName("Lobby")).build();
		OChatProto.Rsp_Reg got = OChatProto.Rsp_Reg.parseFrom(sent.toByteArray());
		assertEquals(sent, got);

		// assertSame requires the file descriptor to hand back the very descriptor object the
		// class exposes.
		assertSame(OChatProto.getDescriptor().findMessageTypeByName("Rsp_Reg"), OChatProto.Rsp_Reg.getDescriptor());
		FieldDescriptor nick = OChatProto.Rsp_Reg.getDescriptor().findFieldByName("nick");
		FieldDescriptor groups = OChatProto.Rsp_Reg.getDescriptor().findFieldByName("group_list");
		assertEquals("Ann", got.getField(nick));
		assertEquals(2, got.getRepeatedFieldCount(groups));
		OChatProto.GroupInfo second = (OChatProto.GroupInfo) got.getRepeatedField(groups, 1);
		assertEquals("Lobby", second.getField(OChatProto.GroupInfo.getDescriptor().findFieldByName("name")));
		assertEquals(2, ((OChatProto.RedPoints) got.getField(OChatProto.Rsp_Reg.getDescriptor()
				.findFieldByName("red_points"))).getFriendApply());
	}

	@Test
	public void emojiPagesComeFromTheRawListWithADeleteCell() {
		Context app = RuntimeEnvironment.getApplication();
		List<String> lines = EmojiLoader.readEmojiLines(app);
		List<List<EmojiInfo>> pages = EmojiManager.getInstance().pages;
		assertTrue(lines.size() > 20);
		for (int i = 0; i < lines.size(); i++) {
			String[] line = lines.get(i).split(",");
			EmojiInfo cell = pages.get(i / 20).get(i % 20);
			assertEquals(line[1], cell.getText());
			assertEquals(app.getResources().getIdentifier(line[0].replace(".png", ""), "drawable", app.getPackageName()),
					cell.getResId());
		}
		// The last page also has 21 cells with the delete button at slot 20. Slot 19 has null
		// text, so the list ends before filling the page and the remaining cells are padding.
		List<EmojiInfo> last = pages.get((lines.size() - 1) / 20);
		assertEquals(21, last.size());
		assertNull(last.get(19).getText());
		assertEquals(R.drawable.del_btn, last.get(20).getResId());
		assertEquals(R.drawable.del_btn, pages.get(0).get(20).getResId());

		// Plain words followed by one emoji text must yield exactly one ImageSpan.
		SpannableString shown = EmojiManager.getInstance().toSpannable(app, "hi " + pages.get(0).get(0).getText());
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
