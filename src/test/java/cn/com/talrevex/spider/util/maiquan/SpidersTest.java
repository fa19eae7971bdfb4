/*
 * Tests for the spider entry point MaiQuanSpiderUtil.smash and for single source spiders'
 * unitedStatesSmash, run against pages that each test puts into StandInWeb just before the call.
 * Page keys are host/path with no scheme, so an https URL passed to smash is answered from the
 * same key. png() serves generated images of known sizes, and any image URL that was never put
 * answers 404. The tests compare the returned DefaultDto field by field. Abstract and tags are
 * checked only for presence, because the tests do not control their content.
 */
package cn.com.talrevex.spider.util.maiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.exception.ErrorCode;
import cn.com.talrevex.spider.util.maiquan.exception.MaiQuanSpiderException;
import cn.com.talrevex.spider.util.maiquan.spider.AbstractSpider;
import cn.com.talrevex.spider.util.maiquan.spider.TangDouSpider;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

import standin.StandInWeb;

public class SpidersTest extends StandInWebTest {

    @Test
    public void smashesWeChatArticle() throws IOException {
        // Only the 640-wide JPEG is expected back. The 120-wide PNG, the GIF and the "missing"
        // URL, which was never put and so answers 404, are all absent from the asserted image
        // list.
        final String wide = png("mmbiz.qpic.cn/mmbiz_jpg/wide/640", 640, 400);
        png("mmbiz.qpic.cn/mmbiz_png/narrow/640", 120, 120);
        png("mmbiz.qpic.cn/mmbiz_gif/anim/640", 500, 300);
        // The script's user_name value "gh_snow" is the account id that the data.wxb.com answer
        // below is keyed on, and that answer supplies the author's head image.
        StandInWeb.put("mp.weixin.qq.com/s/NMocN_ciG9p6o0IVBZbiEQ", "<html><body><div id=\"js_article\">"
                + "<h2 class=\"rich_media_title\" id=\"activity-name\">冬天里的第一场雪</h2>"
                + "<div><strong class=\"profile_nickname\">雪乡日报</strong></div>"
                + "<div class=\"rich_media_content\" id=\"js_content\"><p>今天下雪了，雪落在屋顶上。孩子们在院子里堆雪人</p>"
                + "<img data-src=\"" + wide + "?wx_fmt=jpeg\" width=\"640px\">"
                + "<img data-src=\"https://mmbiz.qpic.cn/mmbiz_png/narrow/640?wx_fmt=png\" width=\"120\">"
                + "<img data-src=\"https://mmbiz.qpic.cn/mmbiz_gif/anim/640?wx_fmt=gif\" width=\"500px\">"
                + "<img data-src=\"https://mmbiz.qpic.cn/mmbiz_jpg/missing/640?wx_fmt=jpeg\"></div></div>"
                + "<script>var user_name = \"gh_snow\";</script></body></html>");
        StandInWeb.put("data.wxb.com/account/index/gh_snow", "{\"data\":{\"avatar\":\"https://wx.qlogo.cn/snow.jpg\"}}");
        final DefaultDto dto = MaiQuanSpiderUtil.smash("https://mp.weixin.qq.com/s/NMocN_ciG9p6o0IVBZbiEQ");
        assertEquals(ContentSource.GONGZHONGHAO.getCode(), dto.getSourceCode());
        assertEquals("冬天里的第一场雪", dto.getPostTitle());
        // For these articles the source id is the MD5 hex of the title, not part of the URL.
        assertEquals(DigestUtils.md5Hex("冬天里的第一场雪"), dto.getSourceId());
        assertEquals("雪乡日报", dto.getAuthor().getName());
        assertEquals("https://wx.qlogo.cn/snow.jpg", dto.getAuthor().getHeadImg());
        assertEquals(Collections.singletonList(wide + "?wx_fmt=jpeg"), dto.getImageList());
        assertEquals(1, dto.getImages().size());
        // Worked example: title + "。" + the paragraph + "。" + "\n". The title is not put on a line
        // of its own, and a paragraph that lacks closing punctuation gets a "。" added.
        assertEquals("冬天里的第一场雪。今天下雪了，雪落在屋顶上。孩子们在院子里堆雪人。\n", dto.getFullText());
        assertNotNull(dto.getSourceAbstract());
        assertTrue(dto.getTags().getTags().size() > 0);
    }

    @Test
    public void smashesMeiPianArticleWithComments() throws IOException {
        final String img = png("ss2.meipian.me/users/1/a.jpg", 800, 600);
        StandInWeb.put("www.meipian.cn/273gk4hd", "<html><body><div class=\"article-meta\"><h1 class=\"title\">春天的花</h1></div>"
                + "<div class=\"content-container\"><div class=\"section\"><div class=\"img-box\"><img src=\"" + img + "\"></div>"
                + "<div class=\"text\">公园里的花开了</div></div><div class=\"section\"><div class=\"text\">真美！</div></div></div>"
                + "<div class=\"pc_right_bar\"><div class=\"authermessage\"><div class=\"autherheader\" style=\"background:url(https://ss2.meipian.me/head.jpg) no-repeat\"></div>"
                + "<div class=\"authernickname\">花友</div></div></div></body></html>");
        // This answer checks the posted body, so a comment comes back only if the article id
        // "273gk4hd" was sent. Any other body gets "{}" and the comment assertions fail.
        StandInWeb.put("poster.meipian.cn/4.5/comment/list", (target, body) -> (body.contains("\"article_id\":\"273gk4hd\"")
                ? "{\"comments\":[{\"comment\":\"好看\",\"head_img_url\":\"https://ss2.meipian.me/c.jpg\",\"nickname\":\"路人\"}]}"
                : "{}").getBytes());
        // The share_from query must be dropped: the source id is the bare path segment. StandInWeb
        // answers from the query-less key because it falls back from host/path?query to host/path.
        final DefaultDto dto = MaiQuanSpiderUtil.smash("https://www.meipian.cn/273gk4hd?share_from=self");
        assertEquals(ContentSource.MEIPIAN.getCode(), dto.getSourceCode());
        assertEquals("春天的花", dto.getPostTitle());
        assertEquals("273gk4hd", dto.getSourceId());
        assertEquals("花友", dto.getAuthor().getName());
        // The head image is taken from the url(...) inside the style attribute of the author
        // header div.
        assertEquals("https://ss2.meipian.me/head.jpg", dto.getAuthor().getHeadImg());
        assertEquals(Collections.singletonList(img), dto.getImageList());
        assertEquals(800, dto.getImages().get(0).getWidth());
        // Each section becomes its own line. A missing "。" is added to "公园里的花开了", while "真美！"
        // keeps its own "！".
        assertEquals("春天的花。\n公园里的花开了。\n真美！\n", dto.getFullText());
        assertEquals(1, dto.getComments().size());
        assertEquals("好看", dto.getComments().get(0).getContent());
        assertEquals("路人", dto.getComments().get(0).getNickname());
        assertNotNull(dto.getSourceAbstract());
        assertTrue(dto.getTags().getTags().size() > 0);
    }

    @Test
    public void smashesUnknownPage() throws IOException {
        // The first image is protocol-relative and was never put, so it answers 404 and only the
        // second image survives.
        final String img = png("pic1.zhimg.com/b.png", 200, 100);
        StandInWeb.put("www.zhihu.com/question/1", "<html><head><title>问题一</title></head><body>"
                + "<img src=\"//pic1.zhimg.com/missing.png\"><img src=\"" + img + "\"></body></html>");
        DefaultDto dto = MaiQuanSpiderUtil.smash("https://www.zhihu.com/question/1");
        assertEquals("问题一", dto.getPostTitle());
        assertEquals(Collections.singletonList(img), dto.getImageList());
        // The source id is not the question number here, only a 32-character string.
        assertEquals(32, dto.getSourceId().length());
        // Only the first three images are tried; the host's icon stands in, the URL for the title.
        StandInWeb.put("www.zhihu.com/question/2", "<html><body><img src=\"x1\"><img src=\"x2\"><img src=\"x3\"><img src=\"" + img + "\"></body></html>");
        dto = MaiQuanSpiderUtil.smash("https://www.zhihu.com/question/2");
        assertEquals("https://www.zhihu.com/question/2", dto.getPostTitle());
        assertEquals(Collections.singletonList("https://yun.talrevex.com.cn/magic/zhihu.png"), dto.getImageList());
    }

    @Test
    public void smashesTencentNewsArticleAndSpecial() throws IOException {
        // Tencent pages carry their data as JSON in a globalConfig script rather than in markup.
        // The "tag" string is split on commas, and "cid" 4242 is the key for the coral.qq.com
        // comment call below.
        final String img = png("inews.gtimg.com/a.jpg", 600, 400);
        StandInWeb.put("xw.qq.com/cmsid/20190926A03HZJ00", "<script>var globalConfig = {\"content\":{\"atype\":\"0\",\"chlid\":\"5\","
                + "\"chlname\":\"腾讯作者\",\"title\":\"新闻标题\",\"article_id\":\"20190926A03HZJ00\",\"abstract\":\"新闻摘要\",\"tag\":\"社会,民生\","
                + "\"cid\":\"4242\",\"content\":[{\"type\":1,\"value\":\"正文\"},{\"img\":{\"imgurl0\":{\"imgurl\":\"" + img + "\"}}}]}};</script>");
        StandInWeb.put("pacaio.match.qq.com/om/mediaArticles", "{\"mediainfo\":{\"icon\":\"https://inews.gtimg.com/icon.png\"}}");
        // Comments carry only a userid. The nickname asserted later is found by looking that id up
        // in userList.
        StandInWeb.put("coral.qq.com/article/4242/comment/v2", "{\"data\":{\"oriCommList\":[{\"content\":\"说得好\",\"userid\":\"u1\"}],"
                + "\"userList\":{\"u1\":{\"head\":\"https://q.qlogo.cn/u1.jpg\",\"nick\":\"网友\"}}}}");
        final AbstractSpider spider = ContentSource.TX_XINWEN_SHEHUI.getSpider();
        DefaultDto dto = spider.unitedStatesSmash(new AbstractSpider.RequestParam("https://xw.qq.com/cmsid/20190926A03HZJ00"));
        assertEquals("新闻标题", dto.getPostTitle());
        assertEquals("20190926A03HZJ00", dto.getSourceId());
        assertEquals("新闻摘要", dto.getSourceAbstract());
        assertEquals("https://inews.gtimg.com/icon.png", dto.getAuthor().getHeadImg());
        assertEquals(Collections.singletonList(img), dto.getImageList());
        assertEquals(Arrays.asList("社会", "民生"), dto.getTags().getTags());
        assertEquals("网友", dto.getComments().get(0).getNickname());
        // An article without a "tag" field must give an empty tag list, not null.
        StandInWeb.put("xw.qq.com/cmsid/untagged", "<script>var globalConfig = {\"content\":{\"atype\":\"0\",\"content\":[]}};</script>");
        dto = spider.unitedStatesSmash(new AbstractSpider.RequestParam("https://xw.qq.com/cmsid/untagged"));
        assertTrue(dto.getTags().getTags().isEmpty());
        // A /zt/ special page reads a "data" object with origtitle, zid and the share image
        // instead of "content". The author name is the fixed "腾讯新闻".
        StandInWeb.put("xw.qq.com/zt/20191001", "<script>var globalConfig = {\"data\":{\"origtitle\":\"专题标题\",\"zid\":\"20191001\","
                + "\"intro\":\"专题介绍\",\"shareDoc\":{\"shareDataToCircle\":{\"shareImg\":\"" + img + "\"}}}};</script>");
        dto = spider.unitedStatesSmash(new AbstractSpider.RequestParam("https://xw.qq.com/zt/20191001"));
        assertEquals("专题标题", dto.getPostTitle());
        assertEquals("20191001", dto.getSourceId());
        assertEquals("腾讯新闻", dto.getAuthor().getName());
        assertEquals(Collections.singletonList(img), dto.getImageList());
    }

    @Test
    public void smashesPictureSets() throws IOException {
        final String a = png("n.sinaimg.cn/a.jpg", 300, 200);
        final String b = png("n.sinaimg.cn/b.jpg", 300, 200);
        // The first dt gives the title and each dd's text is an image URL, kept in page order.
        StandInWeb.put("slide.ent.sina.com.cn/y/slide_4_704_315415.html", "<html><body><div id=\"eData\">"
                + "<dl><dt>图集标题</dt><dd>" + a + "</dd></dl><dl><dt>第二张</dt><dd>" + b + "</dd></dl></div></body></html>");
        DefaultDto dto = ContentSource.XINLANGTUPIAN.getSpider().unitedStatesSmash(new AbstractSpider.RequestParam("http://slide.ent.sina.com.cn/y/slide_4_704_315415.html?fr=share"));
        assertEquals("图集标题", dto.getPostTitle());
        // The source id is the last path segment with the "?fr=share" query removed, and content
        // type "0" marks a picture set.
        assertEquals("slide_4_704_315415.html", dto.getSourceId());
        assertEquals(Arrays.asList(a, b), dto.getImageList());
        assertEquals("0", dto.getContentType());
        // The og:image metas come in order b, gone.jpg, a. gone.jpg answers 404 and is dropped,
        // and the order of the rest is kept.
        StandInWeb.put("www.toutiao.com/a6702308019285279243", "<html><head><meta property=\"og:title\" content=\"摄影集\">"
                + "<meta property=\"og:image\" content=\"" + b + "\"><meta property=\"og:image\" content=\"https://p3.pstatp.com/gone.jpg\">"
                + "<meta property=\"og:image\" content=\"" + a + "\"></head></html>");
        dto = ContentSource.TOUTIAOSHEYING.getSpider().unitedStatesSmash(new AbstractSpider.RequestParam("https://www.toutiao.com/a6702308019285279243"));
        assertEquals(ContentSource.TOUTIAOSHEYING.getCode(), dto.getSourceCode());
        assertEquals("摄影集", dto.getPostTitle());
        assertEquals("a6702308019285279243", dto.getSourceId());
        assertEquals(Arrays.asList(b, a), dto.getImageList());
        assertEquals("0", dto.getContentType());
        // The TangDou spider gives null rather than throwing for this page.
        assertNull(TangDouSpider.SPIDER.unitedStatesSmash(new AbstractSpider.RequestParam("https://www.tangdou.com/v/1")));
    }

    /**
     * E004 covers pages that load but lack a title, content, meta, sections, video or images. E001
     * covers a blank URL, and E002 a page that answers 404 because nothing was put for it.
     */
    @Test
    public void failsOnMissingContent() {
        StandInWeb.put("mp.weixin.qq.com/s/notitle", "<html><body><div>无标题</div></body></html>");
        StandInWeb.put("mp.weixin.qq.com/s/nocontent", "<html><body><div><h2 class=\"rich_media_title\" id=\"activity-name\">标题</h2></div></body></html>");
        StandInWeb.put("www.meipian.cn/nometa", "<html><body><div class=\"content-container\"><div class=\"section\"></div></div></body></html>");
        StandInWeb.put("www.meipian.cn/nosection", "<html><body><div class=\"article-meta\"><h1 class=\"title\">标题</h1></div></body></html>");
        StandInWeb.put("www.pearvideo.com/video_0", "<html><head><title>没有视频</title></head></html>");
        StandInWeb.put("www.toutiao.com/a0", "<html><head><title>没有图片</title></head></html>");
        assertCode(ErrorCode.E004, "https://mp.weixin.qq.com/s/notitle");
        assertCode(ErrorCode.E004, "https://mp.weixin.qq.com/s/nocontent");
        assertCode(ErrorCode.E004, "https://www.meipian.cn/nometa");
        assertCode(ErrorCode.E004, "https://www.meipian.cn/nosection");
        assertCode(ErrorCode.E004, "https://www.pearvideo.com/video_0");
        try {
            // Called through the spider directly rather than through assertCode, which goes only
            // through smash.
            ContentSource.TOUTIAOSHEYING.getSpider().unitedStatesSmash(new AbstractSpider.RequestParam("https://www.toutiao.com/a0"));
            fail();
        } catch (MaiQuanSpiderException e) {
            assertEquals(ErrorCode.E004.getCode(), e.getCode());
        }
        // A single-space URL is expected to count as blank.
        assertCode(ErrorCode.E001, " ");
        assertCode(ErrorCode.E002, "https://www.zhihu.com/no-such-page");
    }

    /**
     * fail(url) throws an AssertionError, which the catch does not take, so a smash that returns
     * normally fails the test with the URL as the message.
     */
    private static void assertCode(ErrorCode code, String url) {
        try {
            MaiQuanSpiderUtil.smash(url);
            fail(url);
        } catch (MaiQuanSpiderException e) {
            assertEquals(url, code.getCode(), e.getCode());
        }
    }
}
