/*
 * Scrapes a WeChat official-account article page into a DefaultDto. unitedStatesSmash fetches the
 * page through the inherited doRequestDocument and reads title, author and body from fixed CSS
 * selectors. It looks up the account avatar with a second JSON request and filters the body
 * images. It then builds the full text and asks the Baidu helpers for a summary and tags. One
 * shared instance, SPIDER, is exposed and the constructor is private.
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
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GongZhongHaoSpider extends AbstractSpider {
    private GongZhongHaoSpider() {
    }

    @Override
    public ContentSource getContentSource() {
        return ContentSource.GONGZHONGHAO;
    }

    /**
     * Singleton instance that ContentSource.GONGZHONGHAO refers to.
     */
    public static final GongZhongHaoSpider SPIDER = new GongZhongHaoSpider();


    @Override
    public DefaultDto unitedStatesSmash(RequestParam param) {
        DefaultDto defaultDto = new DefaultDto(param.getUrl(), getContentSource().getCode());
        final Document document = doRequestDocument(param);
        final Elements bodyDivs = document.body().select("div");
        // The title must sit in a div with class rich_media_title and id activity-name; if it is
        // absent, E004 is thrown before anything else is parsed.
        final Elements titleElement = bodyDivs.select(".rich_media_title").select("#activity-name");
        if (CollectionUtils.isEmpty(titleElement)) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "公众号文章标题获取失败");
        }
        String title = titleElement.text();
        defaultDto.setPostTitle(title);
        // sourceId is the MD5 hex of the title text, so two articles with identical titles get the
        // same id.
        defaultDto.setSourceId(DigestUtils.md5Hex(title));
        final Elements select = bodyDivs.select(".rich_media_content");
        if (CollectionUtils.isEmpty(select)) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "公众号文章内容获取失败");
        }
        final String authorName = bodyDivs.select(".profile_nickname").text();
        // The account name is cut from the page source between 'var user_name = "' and '";'; if
        // that marker is absent, index [1] throws ArrayIndexOutOfBoundsException.
        String wxName = document.toString().split("var user_name = \"")[1].split("\";")[0];
        // getHeadImg makes an extra request and throws when the extracted name is blank, which
        // ends the whole scrape.
        String headImg = getHeadImg(wxName);
        defaultDto.setAuthor(new DefaultDto.Author(authorName, headImg));
        final Element content = select.get(0);
        // Keeps images whose width, after removing 'px', is at least 300, and keeps images whose
        // width is missing or not numeric: '640px' is kept, '120' dropped, '' kept. It then takes
        // data-src and drops GIFs marked by mmbiz_gif or wx_fmt=gif.
        final List<String> imgs = content.select("img").stream().filter(o -> {
            try {
                int width = Integer.valueOf(StringUtils.replace(o.attr("width"), "px", ""));
                if (width - 300 >= 0) {
                    return true;
                }
                return false;
            } catch (Exception e1) {
                return true;
            }
        }).map(o -> o.attr("data-src"))
                .filter(s -> !StringUtils.containsIgnoreCase(s, "mmbiz_gif") && !StringUtils.containsIgnoreCase(s, "wx_fmt=gif")).collect(Collectors.toList());
        defaultDto.setImageList(imgs);
        List<DefaultDto.Image> images = ImageUtil.listByUrls(imgs);
        defaultDto.setImages(images);
        // When ImageUtil returns a different count than the URLs given, imageList is rebuilt from
        // the returned images so both lists line up.
        if (imgs.size() != images.size()) {
            defaultDto.setImageList(images.stream().map(DefaultDto.Image::getUrl).collect(Collectors.toList()));
        }
        List<String> list = Lists.newArrayList();
        // select holds the rich_media_content divs, and each adds its whole text as one entry.
        text4Elements(select, list);
        // Full text is the title, a Chinese full stop, then each block followed by a newline; the
        // summary and tags both use this string.
        StringBuilder sb = new StringBuilder(title).append("。");
        list.forEach(s -> sb.append(s).append("\n"));
        defaultDto.setFullText(sb.toString());
        defaultDto.setSourceAbstract(BaiduSummaryUtil.summary4Text(title, sb.toString()));
        // An IOException from the tag lookup is swallowed and leaves tags unset, while the summary
        // call above has no such guard.
        try {
            defaultDto.setTags(BaiduKeywordUtil.tag4Text(defaultDto.getPostTitle(), defaultDto.getFullText()));
        } catch (IOException e) {
        }
        return defaultDto;
    }

    private static final String WXB_USER_INFO_URL = "https://data.wxb.com/account/index/%s?is_new=1";

    /**
     * Formats the name into the wxb.com account URL, requests JSON and returns data.avatar; a
     * blank name throws instead.
     */
    private String getHeadImg(String wxName) {
        if (StringUtils.isNotBlank(wxName)) {
            String userInfoUrl = String.format(WXB_USER_INFO_URL, wxName);
            JSONObject jsonObject = doRequestJSON(new RequestParam(userInfoUrl));
            return jsonObject.getJSONObject("data").getString("avatar");
        }
        throw new RuntimeException("头像获取失败");
    }

    /**
     * Appends each element's non-blank text, passed through TextUtil.joinSplitor4Text, to the
     * caller's list.
     */
    private void text4Elements(Elements e, List<String> texts) {
        for (Element element : e) {
            String text = element.text();
            if (StringUtils.isNotBlank(text)) {
                texts.add(TextUtil.joinSplitor4Text(text));
            }
        }
    }

    /**
     * Empty override, so this spider applies no host check to the URL.
     */
    @Override
    protected void checkHost(String url) {
    }

    /**
     * Manual run on one article; the full text is cleared before the DTO is printed.
     */
    public static void main(String[] args) {
        DefaultDto defaultDto = GongZhongHaoSpider.SPIDER.unitedStatesSmash(new RequestParam("https://mp.weixin.qq.com/s/NMocN_ciG9p6o0IVBZbiEQ"));
        defaultDto.setFullText("");
        System.err.println(JSON.toJSONString(defaultDto));
    }
}
