/*
 * Maps each supported content site to a numeric code, a Chinese display name and the singleton
 * spider that scrapes it. MaiQuanSpiderUtil resolves a URL to one of these constants and calls
 * getSpider() to run the scrape. Several constants share UnknownSpider, and both Tencent News
 * entries share TXNewsSpider. The spider alone therefore does not identify the source; the code
 * does.
 */
package cn.com.talrevex.spider.util.maiquan.constant;

import cn.com.talrevex.spider.util.maiquan.spider.AbstractSpider;
import cn.com.talrevex.spider.util.maiquan.spider.GongZhongHaoSpider;
import cn.com.talrevex.spider.util.maiquan.spider.LiSpider;
import cn.com.talrevex.spider.util.maiquan.spider.MeiPianSpider;
import cn.com.talrevex.spider.util.maiquan.spider.PiPiXiaSpider;
import cn.com.talrevex.spider.util.maiquan.spider.SougouWeiXinSpider;
import cn.com.talrevex.spider.util.maiquan.spider.TXNewsSpider;
import cn.com.talrevex.spider.util.maiquan.spider.TiaoBaSpider;
import cn.com.talrevex.spider.util.maiquan.spider.TouTiaoPicSpider;
import cn.com.talrevex.spider.util.maiquan.spider.UnknownSpider;
import cn.com.talrevex.spider.util.maiquan.spider.XiGuaVideoSpider;
import cn.com.talrevex.spider.util.maiquan.spider.XinLangSpider;

public enum ContentSource {
    GONGZHONGHAO(1, "微信公众号", GongZhongHaoSpider.SPIDER),
    KUAISHOU(2, "快手", UnknownSpider.SPIDER),
    DOUYIN(3, "抖音", UnknownSpider.SPIDER),
    PIPIXIA(4, "皮皮虾", PiPiXiaSpider.SPIDER),
    MEIPIAN(5, "美篇", MeiPianSpider.SPIDER),
    TANGDOU(6, "糖豆", UnknownSpider.SPIDER),
    TIAOBA(7, "跳吧广场舞", TiaoBaSpider.SPIDER),
    LISHIPIN(8, "梨视频", LiSpider.SPIDER),
    XIGUA(9, "西瓜视频", XiGuaVideoSpider.SPIDER),
    TOUTIAOSHEYING(10, "头条摄影集", TouTiaoPicSpider.SPIDER),
    XINLANGTUPIAN(11, "新浪图片", XinLangSpider.SPIDER),
    SOUGOUWEIXIN(12, "搜狗微信", SougouWeiXinSpider.SPIDER),
    TX_XINWEN_SHEHUI(13, "腾讯新闻-社会", TXNewsSpider.SPIDER),
    TX_XINWEN_24(14, "腾讯新闻-24小时热点", TXNewsSpider.SPIDER),
    PEOPLE_NEWS(15, "人民网新闻", UnknownSpider.SPIDER),
    /**
     * This is the fallback resloveSourceByUrl returns for blank or unmatched URLs.
     */
    UNKNOWN(999, "未知源", UnknownSpider.SPIDER);

    private int code;
    private String desc;
    /**
     * Holds the spider classes' static SPIDER instances, so every constant naming the same spider
     * refers to one shared object.
     */
    private AbstractSpider spider;

    ContentSource(int code, String desc, AbstractSpider spider) {
        this.code = code;
        this.desc = desc;
        this.spider = spider;
    }

    public AbstractSpider getSpider() {
        return spider;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
