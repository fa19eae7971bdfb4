/*
 * Scrapes a Meipian article page, together with its first batch of comments, into a DefaultDto.
 * unitedStatesSmash checks for the title block and content sections, reads the author avatar from
 * an inline style, then walks each section collecting image URLs and text. After filling summary,
 * images and full text it runs two optional steps. A POST for comments goes through getComments
 * and leaves comments unset on any exception. A Baidu tag lookup leaves tags unset on IOException.
 * The sourceId taken from the URL's last path segment is the article id in the comment request.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.ImageUtil;
import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.exception.ErrorCode;
import cn.com.talrevex.spider.util.maiquan.exception.MaiQuanSpiderException;
import cn.com.talrevex.spider.util.maiquan.tts.TextUtil;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.keyword.BaiduKeywordUtil;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.summary.BaiduSummaryUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MeiPianSpider extends AbstractSpider {
    private MeiPianSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.MEIPIAN;
    }

    /**
     * Singleton instance that ContentSource.MEIPIAN refers to.
     */
    public final static MeiPianSpider SPIDER = new MeiPianSpider();

    @Override
    public DefaultDto unitedStatesSmash(RequestParam param) {
        Document document = doRequestDocument(param);
        final Elements bodyDivs = document.body().select("div");
        final Element articleMeta = bodyDivs.select(".article-meta").first();
        // The title block and the sections are both checked before the DTO is created, so a page
        // missing either throws E004 with no partial result.
        if (articleMeta == null) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "美篇文章标题获取失败");
        }
        final Elements sections = bodyDivs.select(".content-container").select(".section");
        if (CollectionUtils.isEmpty(sections)) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "美篇文章内容获取失败");
        }
        DefaultDto defaultDto = new DefaultDto(param.getUrl(), getContentSource().getCode());
        final Element authorInfo = bodyDivs.select(".pc_right_bar").select(".authermessage").first();
        final String style = authorInfo.select(".autherheader").first().attr("style");
        final String s = StringUtils.splitByWholeSeparator(style, "(")[1];
        final String headImg = StringUtils.splitByWholeSeparator(s, ")")[0];
        final String nickname = authorInfo.select(".authernickname").text();
        defaultDto.setAuthor(new DefaultDto.Author(nickname, headImg));
        List<String> imgList = Lists.newArrayList();
        defaultDto.setImageList(imgList);
        // Taken as the inner HTML of h1.title rather than plain text, so any markup or entities
        // stay in postTitle.
        String title = articleMeta.select("h1").select(".title").html();
        defaultDto.setPostTitle(title);
        final String path = StringUtils.splitByWholeSeparator(StringUtils.split(param.getUrl(), "?")[0], "//")[1];
        final String[] strings = StringUtils.splitByWholeSeparator(path, "/");
        defaultDto.setSourceId(strings[strings.length - 1]);
        defaultDto.setVideoUrl("");
        // Text starts with the processed title and a newline, then one line per section that has
        // .text elements; image URLs come only from the src of img inside .img-box.
        StringBuilder sb = new StringBuilder(TextUtil.joinSplitor4Text(title)).append("\n");
        sections.forEach(section -> {
            final Elements imgs = section.select(".img-box").select("img");
            imgs.forEach(img -> imgList.add(img.attr("src")));
            final Elements texts = section.select(".text");
            if (CollectionUtils.isNotEmpty(texts)) {
                sb.append(TextUtil.joinSplitor4Text(texts.text())).append("\n");
            }
        });
        // The summary receives the unprocessed title alongside the assembled text.
        defaultDto.setSourceAbstract(BaiduSummaryUtil.summary4Text(title, sb.toString()));

        defaultDto.setImages(ImageUtil.listByUrls(imgList));
        defaultDto.setFullText(sb.toString());
        try {
            // Comments are fetched by POSTing the JSON body built from sourceId; any exception
            // here is swallowed and leaves comments unset.
            RequestParam commentParam = new RequestParam(COMMENT_URL, Connection.Method.POST);
            commentParam.setBody(String.format(COMMENT_PARAM, defaultDto.getSourceId()));
            defaultDto.setComments(getComments(commentParam));
        } catch (Exception e) {
        }
        try {
            defaultDto.setTags(BaiduKeywordUtil.tag4Text(defaultDto.getPostTitle(), defaultDto.getFullText()));
        } catch (IOException e) {
        }
        return defaultDto;

    }

    private static final String COMMENT_URL = "https://poster.meipian.cn/4.5/comment/list";

    /**
     * JSON body for the comment request; %s takes the article's sourceId and size asks for 20
     * entries.
     */
    private static final String COMMENT_PARAM = "{\"access\":\"1000|guest\",\"con\":\"comment\",\"fn\":\"listV2\",\"article_id\":\"%s\",\"wuser_id\":0,\"max_id\":0,\"size\":20}";

    @Override
    public List<DefaultDto.Comment> getComments(RequestParam param) {
        JSONObject json = doRequestJSON(param);
        final JSONArray comments = json.getJSONArray("comments");
        List<DefaultDto.Comment> list = Lists.newArrayList();
        if (comments == null || comments.isEmpty()) {
            return list;
        }
        for (int i = 0; i < comments.size(); i++) {
            final JSONObject c = comments.getJSONObject(i);
            final String text = c.getString("comment");
            final String head = c.getString("head_img_url");
            final String name = c.getString("nickname");
            DefaultDto.Comment comment = new DefaultDto.Comment(text, head, name);
            list.add(comment);
        }
        return list;
    }

    /**
     * Empty override, so this spider applies no host check to the URL.
     */
    @Override
    protected void checkHost(String url) {
    }

    /**
     * Manual run: scrapes one article through ContentSource.MEIPIAN and prints the DTO as JSON.
     */
    public static void main(String[] args) {
        DefaultDto defaultDto = ContentSource.MEIPIAN.getSpider().unitedStatesSmash(new RequestParam("https://www.meipian.cn/273gk4hd"));
        System.err.println(JSON.toJSONString(defaultDto));
    }
}
