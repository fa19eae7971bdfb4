/*
 * Static entry points that choose a per-site spider from a URL and run it to produce a DefaultDto.
 * resloveSourceByUrl matches substrings of the URL against known hosts to pick a ContentSource.
 * That source's spider does the fetching and parsing, and blank or unmatched URLs fall to UNKNOWN.
 * Keyword recommendation goes through the Sogou WeChat spider, and Tencent News hot words come
 * from one JSON request.
 */
package cn.com.talrevex.spider.util.maiquan;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.spider.AbstractSpider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class MaiQuanSpiderUtil {
    private MaiQuanSpiderUtil() {
    }

    private static final String TX_NEWS_SEARCH_URL = "https://w.inews.qq.com/searchPage?pagefrom=top";

    public static ContentSource resloveSourceByUrl(String url) {
        if (StringUtils.isNotBlank(url)) {
            final String host = StringUtils.split(url, "?")[0];
            if (StringUtils.indexOf(host, "www.meipian") > -1) {
                return ContentSource.MEIPIAN;
            }
            if (StringUtils.indexOf(host, "mp.weixin.qq.com") > -1) {
                return ContentSource.GONGZHONGHAO;
            }
            if (StringUtils.indexOf(host, "pipix.com") > -1 || StringUtils.indexOf(host, "ppx.ixigua.com") > -1) {
                return ContentSource.PIPIXIA;
            }
            // Matches only the literal http scheme form, so an https link to this host falls
            // through to the remaining checks.
            if (StringUtils.indexOf(host, "http://app.tiaoba360.com") > -1) {
                return ContentSource.TIAOBA;
            }
            if (StringUtils.indexOf(host, "//www.pearvideo.com") > -1) {
                return ContentSource.LISHIPIN;
            }
            if (StringUtils.indexOf(host, "//www.ixigua.com") > -1) {
                return ContentSource.XIGUA;
            }
        }
        return ContentSource.UNKNOWN;
    }

    /**
     * Delegates to the resolved source's spider, which for an unmatched URL is the one held by
     * UNKNOWN.
     */
    public static DefaultDto smash(AbstractSpider.RequestParam param) {
        return resloveSourceByUrl(param.getUrl()).getSpider().unitedStatesSmash(param);
    }

    public static DefaultDto smash(String url) {
        return smash(new AbstractSpider.RequestParam(url));
    }

    /**
     * Same dispatch as smash, but it calls the spider's smashOnErrorWithUnknown variant instead of
     * unitedStatesSmash.
     */
    public static DefaultDto smashOnErrorWithUnknown(AbstractSpider.RequestParam param) {
        return resloveSourceByUrl(param.getUrl()).getSpider().smashOnErrorWithUnknown(param);
    }

    public static DefaultDto smashOnErrorWithUnknown(String url) {
        return smashOnErrorWithUnknown(new AbstractSpider.RequestParam(url));
    }

    /**
     * A null or empty list returns a new empty list without any request; otherwise the keywords
     * are joined with single spaces, e.g. ['a','b'] searches 'a b'.
     */
    public static List<DefaultDto> recommandBySougou(List<String> keywords) {
        if (CollectionUtils.isEmpty(keywords)) {
            return Lists.newArrayList();
        }
        final String keyword = StringUtils.join(keywords, " ");
        return recommandBySougou(keyword);
    }

    public static List<String> hotWord4TencentNews() {
        List<String> hotWords = Lists.newArrayList();
        try {
            // Content type and HTTP error statuses are ignored and the timeout is 3000 ms, so the
            // body is parsed whatever status came back.
            Connection.Response execute = Jsoup.connect(TX_NEWS_SEARCH_URL).ignoreContentType(true).ignoreHttpErrors(true).timeout(3000).execute();
            // Reads topWords.alternate as an array of objects and keeps each 'word' in order; an
            // IOException from the request leaves the list empty.
            final JSONObject topWords = JSON.parseObject(execute.body()).getJSONObject("topWords");
            final JSONArray alternates = topWords.getJSONArray("alternate");
            for (int i = 0; i < alternates.size(); i++) {
                final JSONObject a = alternates.getJSONObject(i);
                hotWords.add(a.getString("word"));
            }
        } catch (IOException e) {
        }
        return hotWords;
    }

    /**
     * Calls the multi-result unitedStatesSmashPlus, passing the keyword in the RequestParam slot
     * that other callers fill with a URL.
     */
    public static List<DefaultDto> recommandBySougou(String keyword) {
        return ContentSource.SOUGOUWEIXIN.getSpider().unitedStatesSmashPlus(new AbstractSpider.RequestParam(keyword));
    }

    /**
     * Manual run: smashes one video link, then prints the DTO and the Tencent News hot words to
     * stderr.
     */
    public static void main(String[] args) throws Exception {
        DefaultDto smash = MaiQuanSpiderUtil.smash("https://www.ixigua.com/i6702308019285279243");
        System.err.println(JSON.toJSONString(smash));
        System.err.println(hotWord4TencentNews());
    }
}
