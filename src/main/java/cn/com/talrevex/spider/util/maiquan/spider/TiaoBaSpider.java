/*
 * Reads a TIAOBA page through smashMediaPage as a video, with contentType "1". A page without a
 * video URL fails with E004. SPIDER is the only instance, since the constructor is private.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

public class TiaoBaSpider extends AbstractSpider {

    public static final TiaoBaSpider SPIDER = new TiaoBaSpider();

    private TiaoBaSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.TIAOBA;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        return smashMediaPage(requestParam, "1");
    }
}
