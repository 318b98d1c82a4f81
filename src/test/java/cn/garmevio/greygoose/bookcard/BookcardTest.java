/*
 * Drives the invitation card flow: chooseCard goes from the More screen into the design switcher,
 * taps a design in its horizontal strip and follows the started activities into the Bookcard02
 * form. The form hands its values to the preview through static Cons fields. One test fills the
 * form a field at a time, checking each prompt and the date and time pickers. The other previews
 * the card, shares it by mail and by WeiboActivity, and comes back to the form for editing.
 */
package cn.garmevio.greygoose.bookcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import cn.garmevio.greygoose.bookcard.shard.WeiboActivity;
import cn.garmevio.greygoose.more.More;

public class BookcardTest extends BackendTest {

	/**
	 * The design index is the strip child's position; in these tests index 1 gives background a2
	 * and index 2 gives a3.
	 */
	static Bookcard02 chooseCard(int design) throws Exception {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.bookcard).performClick();
		ImageSwitcher switcher = start(shadowOf(more).getNextStartedActivity());
		((LinearLayout) switcher.findViewById(R.id.horizontalview)).getChildAt(design).performClick();
		switcher.findViewById(R.id.bookcard01next).performClick();
		return start(shadowOf(switcher).getNextStartedActivity());
	}

	static void next(Bookcard02 card) {
		card.findViewById(R.id.bookcard02next).performClick();
	}

	@Test
	public void fillTheCardCheckingEachField() throws Exception {
		Bookcard02 card = chooseCard(1);
		assertEquals(R.drawable.a2, Cons.cardbg);
		assertEquals("开始时间", text(card, R.id.time01));
		// Each row pairs the value that satisfies the previous field with the toast expected for
		// the next empty one. Pass 0 types nothing, and pass 1 types the first value into ids[0]
		// before tapping next. So ids needs one entry fewer than fields, and the last pass leaves
		// only the host message empty.
		String[][] fields = { { "", "请输入主题名称" }, { "银色派对", "请输入派对地址" },
				{ "外滩1号", "请输入着装主题" }, { "白色", "请输入主人寄语" } };
		int[] ids = { R.id.bookcard02patyname, R.id.bookcard02address, R.id.bookcard02theme };
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				type(card.getWindow().getDecorView(), ids[i - 1], fields[i][0]);
			}
			next(card);
			assertEquals(fields[i][1], toast());
		}

		// DatePicker months are zero-based, so month 11 shows as 12 in the card's year-month-day
		// text once the popup's sure button is tapped.
		card.findViewById(R.id.bookcarddate).performClick();
		((DatePicker) popup().findViewById(R.id.dpicker)).updateDate(2026, 11, 31);
		popup().findViewById(R.id.bookcard02sure).performClick();
		assertEquals("2026-12-31", text(card, R.id.bookcarddate));
		// Hours are written without padding and minutes with two digits, so 9 and 5 become "9:05".
		card.findViewById(R.id.time01).performClick();
		setTime(9, 5);
		assertEquals("9:05", text(card, R.id.time01));
		card.findViewById(R.id.time02).performClick();
		setTime(23, 30);
		assertEquals("23:30", text(card, R.id.time02));

		// The host message is the last required field, so only now does next start Bookcard03 and
		// fill the Cons fields checked below.
		type(card.getWindow().getDecorView(), R.id.bookcard02holder, "欢迎光临");
		next(card);
		assertEquals(Bookcard03.class.getName(), shadowOf(card).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals("银色派对", Cons.patyname);
		assertEquals("2026-12-31", Cons.patydate);
		assertEquals("9:05", Cons.patytime01);
		assertEquals("23:30", Cons.patytime02);
		assertEquals("欢迎光临", Cons.patyholder);
	}

	/**
	 * Both time fields open the same popup layout, so the picker and the sure button are looked up
	 * on the current popup after the field is tapped.
	 */
	static void setTime(int hour, int minute) {
		TimePicker picker = (TimePicker) popup().findViewById(R.id.tpicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		popup().findViewById(R.id.bookcard02sure).performClick();
	}

	@Test
	public void previewModifyAndShareTheCard() throws Exception {
		Bookcard02 card = chooseCard(2);
		View root = card.getWindow().getDecorView();
		type(root, R.id.bookcard02patyname, "生日派对");
		type(root, R.id.bookcard02address, "静安区");
		type(root, R.id.bookcard02theme, "复古");
		type(root, R.id.bookcard02holder, "不见不散");
		// The look button starts the Bookcard03 preview, which reads the typed values back along
		// with the chosen design's background resource.
		card.findViewById(R.id.bookcard02look).performClick();
		Bookcard03 preview = start(shadowOf(card).getNextStartedActivity());
		assertEquals("生日派对", text(preview, R.id.patyname));
		assertEquals("静安区", text(preview, R.id.address));
		assertEquals("复古", text(preview, R.id.theme));
		assertEquals("不见不散", text(preview, R.id.holder));
		assertEquals(R.drawable.a3, shadowOf(preview.findViewById(R.id.bookcard03cardbg)
				.getBackground()).getCreatedFromResId());

		// The mail entry starts a chooser whose wrapped EXTRA_INTENT is the ACTION_SEND, and its
		// EXTRA_STREAM must be a non-empty JPEG. The qq entry then passes that same file path
		// under "Shardpath" and the platform under "Weibotpye".
		preview.findViewById(R.id.ok_card).performClick();
		popup().findViewById(R.id.bookcardemail_m).performClick();
		Intent mail = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(picture.getName().endsWith(".jpg") && picture.length() > 0);
		popup().findViewById(R.id.bookcardqq).performClick();
		Intent qq = shadowOf(preview).getNextStartedActivity();
		assertEquals(WeiboActivity.class.getName(), qq.getComponent().getClassName());
		assertEquals("qq", qq.getStringExtra("Weibotpye"));
		assertEquals(picture.getPath(), qq.getStringExtra("Shardpath"));

		// Editing sets Cons.isupdatemodle and finishes the preview, and the new Bookcard02 refills
		// its fields from what Cons still holds.
		preview.findViewById(R.id.updatemodle).performClick();
		assertTrue(Cons.isupdatemodle);
		assertTrue(preview.isFinishing());
		Bookcard02 again = start(shadowOf(preview).getNextStartedActivity());
		assertEquals("生日派对", ((TextView) again.findViewById(R.id.bookcard02patyname)).getText().toString());
		assertEquals("不见不散", ((TextView) again.findViewById(R.id.bookcard02holder)).getText().toString());
	}
}
