/*
 * Tests MaiQuanSpiderUtil end to end against pages put into StandInWeb. It covers mapping URLs to
 * a ContentSource, reading video pages through each source's spider, the fallback to the unknown
 * source, the example main, hot words and the recommendation search. A throwing handler is removed
 * in finally so that it doesn't reach other tests.
 */
package cn.com.talrevex.spider.util.maiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.spider.AbstractSpider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import standin.StandInWeb;

public class MaiQuanSpiderUtilTest extends StandInWebTest {

    @Test
    public void resolvesSourceByUrl() {
        assertEquals(ContentSource.MEIPIAN, MaiQuanSpiderUtil.resloveSourceByUrl("https://www.meipian.cn/273gk4hd"));
        assertEquals(ContentSource.GONGZHONGHAO, MaiQuanSpiderUtil.resloveSourceByUrl("https://mp.weixin.qq.com/s/abc"));
        assertEquals(ContentSource.PIPIXIA, MaiQuanSpiderUtil.resloveSourceByUrl("https://h5.pipix.com/item/1"));
        // ppx.ixigua.com is expected to map to PIPIXIA, even though it shares the ixigua.com
        // ending with XIGUA's host two lines down.
        assertEquals(ContentSource.PIPIXIA, MaiQuanSpiderUtil.resloveSourceByUrl("https://ppx.ixigua.com/item/1"));
        assertEquals(ContentSource.TIAOBA, MaiQuanSpiderUtil.resloveSourceByUrl("http://app.tiaoba360.com/v/1"));
        assertEquals(ContentSource.LISHIPIN, MaiQuanSpiderUtil.resloveSourceByUrl("https://www.pearvideo.com/video_1"));
        assertEquals(ContentSource.XIGUA, MaiQuanSpiderUtil.resloveSourceByUrl("https://www.ixigua.com/i1"));
        // The query never counts, and the scheme does.
        assertEquals(ContentSource.UNKNOWN, MaiQuanSpiderUtil.resloveSourceByUrl("https://www.zhihu.com/q?u=mp.weixin.qq.com"));
        assertEquals(ContentSource.UNKNOWN, MaiQuanSpiderUtil.resloveSourceByUrl("https://app.tiaoba360.com/v/1"));
        // Blank and null URLs are expected to give UNKNOWN rather than throw.
        assertEquals(ContentSource.UNKNOWN, MaiQuanSpiderUtil.resloveSourceByUrl(" "));
        assertEquals(ContentSource.UNKNOWN, MaiQuanSpiderUtil.resloveSourceByUrl(null));
    }

    @Test
    public void smashesVideoPagesBySource() throws IOException {
        // A 640 by 360 image whose URL becomes the video's poster; it is the page's only image,
        // since the page has no og:image.
        final String poster = png("video.pearvideo.com/poster.png", 640, 360);
        final String page = "<html><head><title>页面标题</title><meta property=\"og:title\" content=\"梨视频标题\">"
                + "<meta name=\"author\" content=\"梨视频作者\"><meta property=\"og:video\" content=\"https://video.pearvideo.com/v.mp4\">"
                + "</head><body><video poster=\"" + poster + "\"></video></body></html>";
        // The same page is served under three hosts, so the source code in each result comes from
        // the URL alone.
        StandInWeb.put("www.pearvideo.com/video_1599610", page);
        StandInWeb.put("h5.pipix.com/item/6745", page);
        StandInWeb.put("app.tiaoba360.com/video/88", page);
        // The query "?st=7" is dropped before the last path segment becomes the source id, and
        // og:title wins over the title element.
        final DefaultDto dto = MaiQuanSpiderUtil.smash("https://www.pearvideo.com/video_1599610?st=7");
        assertEquals(ContentSource.LISHIPIN.getCode(), dto.getSourceCode());
        assertEquals("梨视频标题", dto.getPostTitle());
        assertEquals("video_1599610", dto.getSourceId());
        assertEquals("梨视频作者", dto.getAuthor().getName());
        assertEquals("https://video.pearvideo.com/v.mp4", dto.getVideoUrl());
        assertEquals("1", dto.getContentType());
        assertEquals(Collections.singletonList(poster), dto.getImageList());
        assertEquals(640, dto.getImages().get(0).getWidth());
        assertEquals(ContentSource.PIPIXIA.getCode(), MaiQuanSpiderUtil.smash("https://h5.pipix.com/item/6745").getSourceCode());
        assertEquals(ContentSource.TIAOBA.getCode(), MaiQuanSpiderUtil.smash("http://app.tiaoba360.com/video/88").getSourceCode());
        // Without Open Graph, the title element and the video element's source are read.
        StandInWeb.put("www.ixigua.com/i6702308019285279244", "<html><head><title>西瓜视频标题</title></head><body><video src=\"https://v3.ixigua.com/v.mp4\"></video></body></html>");
        // The spider is called directly here. With no images the page still passes the E004 check,
        // because a video needs only its URL.
        final DefaultDto xigua = ContentSource.XIGUA.getSpider().unitedStatesSmash(new AbstractSpider.RequestParam("https://www.ixigua.com/i6702308019285279244"));
        assertEquals(ContentSource.XIGUA.getCode(), xigua.getSourceCode());
        assertEquals("西瓜视频标题", xigua.getPostTitle());
        assertEquals("https://v3.ixigua.com/v.mp4", xigua.getVideoUrl());
    }

    @Test
    public void fallsBackToUnknownOnError() {
        // A GONGZHONGHAO URL whose page carries only a title. The test expects that source's
        // spider to fail on it, so the result comes from the unknown fallback: the page title, and
        // a source id 32 characters long.
        StandInWeb.put("mp.weixin.qq.com/s/removed", "<html><head><title>该内容已被删除</title></head><body><div>已删除</div></body></html>");
        final DefaultDto dto = MaiQuanSpiderUtil.smashOnErrorWithUnknown("https://mp.weixin.qq.com/s/removed");
        assertEquals(ContentSource.UNKNOWN.getCode(), dto.getSourceCode());
        assertEquals("该内容已被删除", dto.getPostTitle());
        assertEquals(32, dto.getSourceId().length());
    }

    @Test
    public void runsExample() throws Exception {
        final PrintStream err = System.err;
        // main's output is caught from System.err as UTF-8, and the stream is restored in finally
        // even if main throws.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            MaiQuanSpiderUtil.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        final String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("\"postTitle\":\"广场舞教学：简单易学的十六步 - 西瓜视频\""));
        // Expects sourceCode 9 directly followed by the source id in the printed JSON.
        assertTrue(printed, printed.contains("\"sourceCode\":9,\"sourceId\":\"i6702308019285279243\""));
        assertTrue(printed, printed.contains("[冬至习俗, 寒潮预警, 春运购票]"));
    }

    @Test
    public void givesTencentHotWords() {
        // With no handler put by this test, three hot words are expected.
        assertEquals(Arrays.asList("冬至习俗", "寒潮预警", "春运购票"), MaiQuanSpiderUtil.hotWord4TencentNews());
        // The handler throws IOException for the search page, and hotWord4TencentNews is expected
        // to give an empty list instead of failing.
        StandInWeb.put("w.inews.qq.com/searchPage", (target, body) -> {
            throw new IOException("unreachable");
        });
        try {
            assertTrue(MaiQuanSpiderUtil.hotWord4TencentNews().isEmpty());
        } finally {
            StandInWeb.remove("w.inews.qq.com/searchPage");
        }
    }

    @Test
    public void recommendsBySougou() {
        // Seven list items, each with a protocol-relative image URL with "&amp;" in its query, a
        // relative link ending in "&id=" and the item number, a title and an abstract.
        final StringBuilder page = new StringBuilder("<html><body><ul class=\"news-list\">");
        for (int i = 1; i <= 7; i++) {
            page.append("<li><div class=\"img-box\"><img src=\"//img01.sogoucdn.com/app/a/100520033/").append(i)
                    .append("?a=1&amp;b=2\"></div><div class=\"txt-box\"><h3><a href=\"/link?url=dn9a_-gY295K0Rci_xozVXfdMkSQTLW6cwJThYulHEtVjXrGTiVgS-Ge4pRbXGLnFWkwfYQCHoaEF0LwpqzvqlqXa8Fplpd9ygzVQ3hd&amp;type=2&amp;id=")
                    .append(i).append("\">文章").append(i).append("</a></h3><p class=\"txt-info\">摘要").append(i).append("</p></div></li>");
        }
        StandInWeb.put("weixin.sogou.com/weixin", page.append("</ul></body></html>").toString());
        // The link handler answers only targets that end in "&id=<digit>&k=51&h=" and one more
        // character, so the util is expected to append those parameters to each link.
        final Pattern id = Pattern.compile("&id=(\\d)&k=51&h=.$");
        StandInWeb.put("weixin.sogou.com/link", (target, body) -> {
            final Matcher matcher = id.matcher(target);
            // Item 3, or any target that doesn't match, gets a page asking for a verification
            // code, and that item is expected to drop out.
            if (!matcher.find() || "3".equals(matcher.group(1))) {
                return "<html>请输入验证码</html>".getBytes();
            }
            return ("<script>\n    var url = '';\n    url += 'https://mp.w';\n    url += 'eixin.qq.com/s?sn=" + matcher.group(1)
                    + "@';\n    url.replace(\"@\", \"\");\n    window.location.replace(url)\n</script>").getBytes();
        });
        final List<DefaultDto> dtos = MaiQuanSpiderUtil.recommandBySougou(Arrays.asList("a", "b"));
        // Four results are expected, and the third comes from item 4 because item 3 was skipped.
        assertEquals(4, dtos.size());
        final DefaultDto fourth = dtos.get(2);
        assertEquals("https://mp.weixin.qq.com/s?sn=4", fourth.getUrl());
        assertEquals("文章4", fourth.getPostTitle());
        assertEquals("摘要4", fourth.getSourceAbstract());
        assertEquals("0", fourth.getContentType());
        // The image URL is expected to get "https:" in front and "&amp;" decoded to "&".
        assertEquals(Collections.singletonList("https://img01.sogoucdn.com/app/a/100520033/4?a=1&b=2"), fourth.getImageList());
        assertEquals(ContentSource.SOUGOUWEIXIN.getCode(), fourth.getSourceCode());
        // Both a null and an empty keyword list are expected to give an empty list, not null.
        assertTrue(MaiQuanSpiderUtil.recommandBySougou((List<String>) null).isEmpty());
        assertTrue(MaiQuanSpiderUtil.recommandBySougou(Collections.<String>emptyList()).isEmpty());
    }
}
