/*
 * Reads a PIPIXIA page through smashMediaPage as a video, with contentType "1". A page without a
 * video URL fails with E004. SPIDER is the only instance, since the constructor is private.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

public class PiPiXiaSpider extends AbstractSpider {

    public static final PiPiXiaSpider SPIDER = new PiPiXiaSpider();

    private PiPiXiaSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.PIPIXIA;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        return smashMediaPage(requestParam, "1");
    }
}
