/*
 * Reads an XIGUA page through smashMediaPage as a video, with contentType "1". A page needs only a
 * video URL, taken from og:video or else the video element's src. SPIDER is the only instance.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

public class XiGuaVideoSpider extends AbstractSpider {

    public static final XiGuaVideoSpider SPIDER = new XiGuaVideoSpider();

    private XiGuaVideoSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.XIGUA;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        return smashMediaPage(requestParam, "1");
    }
}
