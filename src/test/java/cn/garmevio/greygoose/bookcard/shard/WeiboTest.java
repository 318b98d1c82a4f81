/*
 * Checks WeiboActivity's posting against the stub server. open writes a small JPEG into the cache
 * and starts the activity with the picture path, the prefilled text and the platform type. The
 * test posts to "sina" and then to "qq", and the stored token stays the same across both. It then
 * stores a bad token and expects a refusal with no post recorded.
 */
package cn.garmevio.greygoose.bookcard.shard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.garmevio.greygoose.BackendTest;
import cn.garmevio.greygoose.R;
import stubserver.StubServer;

public class WeiboTest extends BackendTest {

	static WeiboActivity open(String type) throws Exception {
		// Every call rewrites the same share.jpg, so the size check compares against the file the
		// post actually sent.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboActivity.class)
				.putExtra("Shardpath", picture.getPath()).putExtra("Wen_an", "派对分享")
				.putExtra("Weibotpye", type);
		return Robolectric.buildActivity(WeiboActivity.class, intent).setup().get();
	}

	@Test
	public void postSignsInOnceAndIsRefusedWithABadToken() throws Exception {
		WeiboActivity weibo = open("sina");
		EditText text = (EditText) weibo.findViewById(R.id.et);
		assertEquals("派对分享", text.getText().toString());
		// The counter shows how many characters are left out of 140: the 4-character prefill
		// leaves 136 and the 5-character replacement leaves 135.
		assertEquals("136", ((TextView) weibo.findViewById(R.id.sharenum)).getText().toString());
		text.setText("今晚的派对");
		assertEquals("135", ((TextView) weibo.findViewById(R.id.sharenum)).getText().toString());
		// posts is the list size before tapping, so the first new post is read at that index and
		// the second at the one after it.
		int posts = StubServer.posts.size();
		weibo.findViewById(R.id.weibofx).performClick();
		until(() -> "分享成功".equals(toast()));
		Map<String, String> post = StubServer.posts.get(posts);
		assertEquals("sina", post.get("platform"));
		assertEquals("今晚的派对", post.get("status"));
		assertEquals(new File(weibo.getCacheDir(), "share.jpg").length(),
				Long.parseLong(post.get("picBytes")));
		String token = OAuth2Auth.getAccessToken(weibo, 4);

		WeiboActivity qq = open("qq");
		qq.findViewById(R.id.weibofx).performClick();
		until(() -> StubServer.posts.size() == posts + 2);
		assertEquals("qq", StubServer.posts.get(posts + 1).get("platform"));
		assertEquals(token, OAuth2Auth.getAccessToken(weibo, 4));

		// Slot 4 now holds a token the stub refuses, so the refusal toast must come with no new
		// post and the count stays two past the start.
		OAuth2Auth.saveAccessToken(weibo, 4, "expired");
		WeiboActivity again = open("sina");
		again.findViewById(R.id.weibofx).performClick();
		until(() -> "授权无效，分享失败".equals(toast()));
		assertEquals(posts + 2, StubServer.posts.size());
	}
}
