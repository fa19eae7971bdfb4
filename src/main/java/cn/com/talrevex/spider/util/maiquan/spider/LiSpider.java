/*
 * Reads a LISHIPIN page through smashMediaPage as a video, with contentType "1". A page without a
 * video URL therefore fails with E004. The private constructor makes SPIDER the only instance.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

public class LiSpider extends AbstractSpider {

    public static final LiSpider SPIDER = new LiSpider();

    private LiSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.LISHIPIN;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        return smashMediaPage(requestParam, "1");
    }
}
