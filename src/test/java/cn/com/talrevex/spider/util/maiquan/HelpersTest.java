/*
 * Tests the helper utilities: text endings, MD5 hashing, the Baidu summary and keyword calls, and
 * reading image sizes by URL. png gives a URL whose image the test then expects to have the width
 * and height it was given.
 */
package cn.com.talrevex.spider.util.maiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.spider.TangDouSpider;
import cn.com.talrevex.spider.util.maiquan.tts.TextUtil;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.keyword.BaiduKeywordUtil;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.summary.BaiduSummaryUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HelpersTest extends StandInWebTest {

    /**
     * Sample text for the Baidu calls; the summary test checks that the summary's first five
     * characters occur in it.
     */
    private static final String TEXT = "今年冬天北方迎来大范围降雪。气象台发布寒潮预警，提醒市民注意保暖。"
            + "多地中小学调整了上课时间。交通部门加强道路除雪，保障春运出行安全。";

    @Test
    public void joinsSplitorToText() {
        // A period is expected to be added when the text ends without punctuation, and text ending
        // in "！" or "?" stays as it is. A blank string and null come back unchanged.
        assertEquals("你好。", TextUtil.joinSplitor4Text("你好"));
        assertEquals("你好！", TextUtil.joinSplitor4Text("你好！"));
        assertEquals("hi?", TextUtil.joinSplitor4Text("hi?"));
        assertEquals(" ", TextUtil.joinSplitor4Text(" "));
        assertNull(TextUtil.joinSplitor4Text(null));
    }

    /**
     * The test fails if all its calls together take more than ten seconds.
     */
    @Test(timeout = 10000)
    public void hashesWithMd5() {
        final String md5 = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(md5, TangDouSpider.MD5Utils.getMD5("abc"));
        // One two-digit lowercase hex pair per byte: 0 gives "00", -1 (0xff) gives "ff" and 127
        // gives "7f".
        assertEquals("00ff7f", TangDouSpider.MD5Utils.asHex(new byte[]{0, -1, 127}));
        assertEquals(md5, TangDouSpider.MD5Utils.getInstance().getStreamHash(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8))));
        // A stream whose read throws is expected to give null, not an exception.
        assertNull(TangDouSpider.MD5Utils.getInstance().getStreamHash(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        }));
    }

    @Test
    public void summarizesAndTagsText() throws IOException {
        final String summary = BaiduSummaryUtil.summary4Text("寒潮来袭", TEXT);
        assertTrue(summary, summary.length() > 0 && summary.length() <= 200 && TEXT.contains(summary.substring(0, 5)));
        final BaiduKeywordUtil.Tags tags = BaiduKeywordUtil.tag4Text("寒潮来袭", TEXT);
        assertTrue(tags.getTags().size() > 0);
        assertEquals(tags.getTags().size(), tags.getScores().size());
    }

    @Test
    public void givesNoSummaryWithoutToken() {
        // A blank API key differs from the key the cached token was fetched for, so BaiduNlpClient
        // fetches a new token, and summary4Text is expected to give null.
        System.setProperty("BAIDU_API_KEY", "");
        try {
            assertNull(BaiduSummaryUtil.summary4Text("寒潮来袭", TEXT));
        } finally {
            System.setProperty("BAIDU_API_KEY", "test-api-key");
        }
    }

    @Test
    public void readsImagesByUrl() throws IOException {
        final String a = png("img.example.cn/a.png", 30, 20);
        final String b = png("img.example.cn/b.png", 10, 40);
        final DefaultDto.Image image = ImageUtil.getByUrl(a);
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
        assertNull(ImageUtil.getByUrl("https://img.example.cn/missing.png"));
        // The missing URL sits between the two readable ones, and the result keeps b before a.
        // Order follows the input, and unreadable URLs drop out.
        final List<DefaultDto.Image> images = ImageUtil.listByUrls(Arrays.asList(b, "https://img.example.cn/missing.png", a));
        assertEquals(2, images.size());
        assertEquals(b, images.get(0).getUrl());
        assertEquals(a, images.get(1).getUrl());
    }
}
