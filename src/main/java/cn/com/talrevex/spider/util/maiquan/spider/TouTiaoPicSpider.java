/*
 * Reads a TOUTIAOSHEYING page through smashMediaPage as a picture set, with contentType "0". The
 * page must give at least one readable image, or E004 is thrown. SPIDER is the only instance.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

public class TouTiaoPicSpider extends AbstractSpider {

    public static final TouTiaoPicSpider SPIDER = new TouTiaoPicSpider();

    private TouTiaoPicSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.TOUTIAOSHEYING;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        return smashMediaPage(requestParam, "0");
    }
}
