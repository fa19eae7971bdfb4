/*
 * Scrapes a Sina picture gallery page into one DefaultDto. The image urls are the text of the
 * first dd in each dl inside #eData. The first dl's dt supplies both the title and the abstract,
 * and the url's last path segment becomes the source id. A page without #eData or without dl
 * entries gives null.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.ImageUtil;
import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XinLangSpider extends AbstractSpider {

    public static final XinLangSpider SPIDER = new XinLangSpider();

    private XinLangSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.XINLANGTUPIAN;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        final Document document = doRequestDocument(requestParam);
        final Element body = document.body();
        final Elements eData = body.select("div").select("#eData");
        if (eData == null || eData.isEmpty()) {
            return null;
        }
        final Elements dls = eData.select("dl");
        if (dls == null || dls.isEmpty()) {
            return null;
        }
        final List<String> imgUrls = Lists.newArrayList();
        dls.forEach(dl -> {
            final Elements dds = dl.select("dd");
            // Each dl must contain a dd. The first dd's text is taken as an image url, and urls
            // keep page order.
            final Element dd = dds.get(0);
            final String imgUrl = dd.text();
            imgUrls.add(imgUrl);
        });
        final DefaultDto defaultDto = new DefaultDto(requestParam.getUrl(), ContentSource.XINLANGTUPIAN.getCode());
        final String[] strings = StringUtils.splitByWholeSeparator(StringUtils.split(requestParam.getUrl(), "?")[0], "/");
        final String sid = strings[strings.length - 1];
        defaultDto.setSourceId(sid);
        final String title = dls.get(0).select("dt").text();
        defaultDto.setSourceAbstract(title);
        defaultDto.setPostTitle(title);
        defaultDto.setImages(ImageUtil.listByUrls(imgUrls));
        // imageList keeps the raw urls, while images holds what ImageUtil returns for them.
        defaultDto.setImageList(imgUrls);
        defaultDto.setContentType("0");
        // The author is the same fixed name and avatar for every page of this source.
        defaultDto.setAuthor(new DefaultDto.Author("新浪图片","http://n.sinaimg.cn/sinanews/eb9bf575/20190108/TouXiang120.png"));
        return defaultDto;
    }

    public static void main(String[] args) {
        final DefaultDto unitedStatesSmash = ContentSource.XINLANGTUPIAN.getSpider().unitedStatesSmash(new RequestParam("http://slide.ent.sina.com.cn/y/slide_4_704_315415.html"));
        System.err.println(JSON.toJSONString(unitedStatesSmash));
    }
}
