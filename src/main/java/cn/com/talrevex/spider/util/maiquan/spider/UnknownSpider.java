/*
 * Serves as the fallback spider for pages without a dedicated source, filling a DefaultDto with
 * the document title, one image and a random source id. The image is the first of up to three img
 * tags that ImageUtil.getByUrl accepts. If none qualifies, or the page has none, getIconByHost
 * picks a site icon from the url. A blank title is replaced by the url itself.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.ImageUtil;
import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.wolf.utils.UUIDUtils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class UnknownSpider extends AbstractSpider {

    /**
     * This icon is used when the url matches none of the known sites.
     */
    private static final String DEFAULT_ICON="https://yun.talrevex.com.cn/magic/link_icon.png";
    private static final String IXIGUA_ICON="https://yun.talrevex.com.cn/magic/ixigua.png";
    private static final String ZHIHU_ICON="https://yun.talrevex.com.cn/magic/zhihu.png";
    private static final String TANGDOU_ICON="https://yun.talrevex.com.cn/magic/tangdou.png";
    private static final String TOUTIAO_ICON="https://yun.talrevex.com.cn/magic/toutiao.png";


    private UnknownSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.UNKNOWN;
    }

    public static final UnknownSpider SPIDER = new UnknownSpider();


    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        final Document document = doRequestDocument(requestParam);
        final DefaultDto defaultDto = new DefaultDto(requestParam.getUrl(), getContentSource().getCode());
        final String title = document.title();
        defaultDto.setPostTitle(title);
        final Elements imgs = document.select("img");
        if (!CollectionUtils.isEmpty(imgs)) {
            // only the first three images are tried
            for (int i = 0; i < imgs.size(); i++) {
                String src = imgs.get(i).attr("src");
                if (StringUtils.startsWithIgnoreCase(src, "//")) {
                    src = "http:" + src;
                }
                final DefaultDto.Image byUrl = ImageUtil.getByUrl(src);
                // A null from ImageUtil means this candidate is dropped and the next one is tried.
                if (byUrl != null) {
                    defaultDto.setImageList(Lists.newArrayList(byUrl.getUrl()));
                    break;
                }
                if(i>=2){
                    break;
                }
            }
            if (CollectionUtils.isEmpty(defaultDto.getImageList())) {
                defaultDto.setImageList(Lists.newArrayList(getIconByHost(requestParam.getUrl())));
            }
        }else {
            defaultDto.setImageList(Lists.newArrayList(getIconByHost(requestParam.getUrl())));
        }
        // A fresh UUID is made on each call, so the same url scraped twice gets different source
        // ids.
        final String uuid = UUIDUtils.createUUID();
        defaultDto.setSourceId(uuid);
        if (StringUtils.isBlank(defaultDto.getPostTitle())) {
            defaultDto.setPostTitle(requestParam.getUrl());
        }
        return defaultDto;
    }

    private String getIconByHost(String url){
        final String host = StringUtils.splitByWholeSeparator(url, "?")[0];
        if(StringUtils.containsIgnoreCase(host,"ixigua.com")){
            return IXIGUA_ICON;

        }
        if(StringUtils.containsIgnoreCase(host,"zhihu.com")){
            return ZHIHU_ICON;

        }
        if(StringUtils.containsIgnoreCase(host,"tangdou.com")){
            return TANGDOU_ICON;
        }
        if(StringUtils.containsIgnoreCase(host,"toutiao.com")){
            return TOUTIAO_ICON;
        }
        return DEFAULT_ICON;
    }

    public static void main(String[] args) {
        // Scrapes a sample answer page through the spider that ContentSource.UNKNOWN supplies and
        // prints the JSON to stderr.
        final DefaultDto unitedStatesSmash = ContentSource.UNKNOWN.getSpider().unitedStatesSmash(new RequestParam("https://www.zhihu.com/question/300735799/answer/624840650"));
        System.err.println(JSON.toJSONString(unitedStatesSmash));
    }


}
