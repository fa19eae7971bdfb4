/*
 * Scrapes a Tencent News page into a DefaultDto by parsing the JSON object assigned to
 * globalConfig in the page's HTML. For article urls (xw.qq.com/cmsid) it fills the title, images,
 * abstract and tags, plus an author whose avatar getHeadImg fetches from a media API.
 * buildComments then attaches the first comments. Topic urls (xw.qq.com/zt) fill the title, share
 * image, intro and a fixed author. Any other url, or an article whose atype is not "0", gives
 * null.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.ImageUtil;
import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.exception.ErrorCode;
import cn.com.talrevex.spider.util.maiquan.exception.MaiQuanSpiderException;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.keyword.BaiduKeywordUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 腾讯新闻
 * https://xw.qq.com/cmsid/20190926A03HZJ00
 */
public class TXNewsSpider extends AbstractSpider {

    public static final TXNewsSpider SPIDER = new TXNewsSpider();

    /**
     * getHeadImg queries this API with the channel id, and only mediainfo.icon is read from the
     * reply.
     */
    private static final String AUTHOR_INFO_API = "https://pacaio.match.qq.com/om/mediaArticles?mid=%s&num=1";
    /**
     * Serves as the fallback avatar in getHeadImg and as the fixed author image for topic pages.
     */
    private static final String DEFAULT_HEAD_IMG="https://yun.talrevex.com.cn/magic/tx_logo.jpg";
    /**
     * The %s is the article's cid. The reply's data.oriCommList and data.userList feed
     * buildComments.
     */
    private static final String COMMENT_URL="https://coral.qq.com/article/%s/comment/v2?source=10&oriorder=o&orinum=10&callback=";


    private TXNewsSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.TX_XINWEN_SHEHUI;
    }

    @Override
    protected void checkHost(String url) {

    }

    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {

        final String url = requestParam.getUrl();
        String html = doRequestString(requestParam);
        final String[] splitByWholeSeparator = StringUtils.splitByWholeSeparator(html, "var globalConfig = ");
        // Fewer than two pieces means the page lacks "var globalConfig = ", so the call fails with
        // E004.
        if (splitByWholeSeparator.length < 2) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "腾讯新闻页面配置获取失败");
        }
        final String substring = splitByWholeSeparator[1];
        // Cuts the object literal at the first "};" and restores its closing brace, so {"a":1};var
        // x becomes {"a":1}. The object itself must not contain "};".
        final String jsonString = StringUtils.splitByWholeSeparator(substring, "};")[0] + "}";
        final JSONObject jsonObject = JSON.parseObject(jsonString);
        if (StringUtils.contains(url, "xw.qq.com/cmsid")) {
            final JSONObject content = jsonObject.getJSONObject("content");
            final String atype = content.getString("atype");
            if (!StringUtils.equals(atype, "0")) {
                return null;
            }
            content.getJSONObject("ext");
            final DefaultDto defaultDto = new DefaultDto(url, this.getContentSource().getCode());

            final String chlid = content.getString("chlid");
            // The author name is the channel name, and the avatar needs a separate request keyed
            // by chlid.
            defaultDto.setAuthor(new DefaultDto.Author(content.getString("chlname"), getHeadImg(chlid)));

            defaultDto.setPostTitle(content.getString("title"));

            final JSONArray jsonArray = content.getJSONArray("content");
            final List<String> imgUrls = Lists.newArrayList();
            // Only blocks of content.content that carry an img key add a picture, taken from
            // img.imgurl0.imgurl. Text blocks are passed over.
            for (int i = 0; i < jsonArray.size(); i++) {
                final JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                if (jsonObject1.containsKey("img")) {
                    final JSONObject img = jsonObject1.getJSONObject("img");
                    final String imgurl = img.getJSONObject("imgurl0").getString("imgurl");
                    imgUrls.add(imgurl);
                }

            }

            final List<DefaultDto.Image> images = ImageUtil.listByUrls(imgUrls);
            defaultDto.setImages(images);
            // imageList is built from what ImageUtil returns, not from the raw imgUrls.
            defaultDto.setImageList(images.stream().map(DefaultDto.Image::getUrl).collect(Collectors.toList()));
            defaultDto.setSourceId(content.getString("article_id"));
            defaultDto.setSourceAbstract(content.getString("abstract"));
            // Splits the comma-separated tag string, so "a,b" gives [a, b]. A missing tag becomes
            // "" and therefore an empty list.
            defaultDto.setTags(new BaiduKeywordUtil.Tags(Lists.newArrayList(StringUtils.splitByWholeSeparator(StringUtils.defaultString(content.getString("tag")), ",")), null));
            String cid = content.getString("cid");
            // Comments are keyed by cid, not by article_id.
            buildComments(defaultDto,cid);
            return defaultDto;
        } else if (StringUtils.contains(url, "xw.qq.com/zt")) {
            final JSONObject data = jsonObject.getJSONObject("data");
            final DefaultDto defaultDto = new DefaultDto(url, this.getContentSource().getCode());

            defaultDto.setPostTitle(data.getString("origtitle"));
            final JSONObject circle = data.getJSONObject("shareDoc").getJSONObject("shareDataToCircle");
            // The share picture is the only image taken for a topic page.
            final List<DefaultDto.Image> images = ImageUtil.listByUrls(Lists.newArrayList(circle.getString("shareImg")));
            defaultDto.setImages(images);
            defaultDto.setImageList(images.stream().map(DefaultDto.Image::getUrl).collect(Collectors.toList()));
            defaultDto.setSourceId(data.getString("zid"));
            defaultDto.setSourceAbstract(data.getString("intro"));
            defaultDto.setAuthor(new DefaultDto.Author("腾讯新闻",DEFAULT_HEAD_IMG  ));
            return defaultDto;
        }
        return null;

    }

    /**
     * Fetches one fixed article page and prints the result as JSON to stderr.
     */
    public static void main(String[] args) {
        final DefaultDto unitedStatesSmash = TXNewsSpider.SPIDER.unitedStatesSmash(new RequestParam("https://xw.qq.com/cmsid/20190926A03HZJ00"));
        System.err.println(JSON.toJSONString(unitedStatesSmash));
    }
    /**
     * Returns mediainfo.icon from the author API. It falls back to DEFAULT_HEAD_IMG when the
     * request, parsing or lookup fails, or when the icon is blank.
     */
    private String getHeadImg(String mid){
        try {
            final String url = String.format(AUTHOR_INFO_API, mid);
            final Connection.Response execute = Jsoup.connect(url).ignoreHttpErrors(true).ignoreContentType(true).timeout(5000).execute();
            final JSONObject jsonObject = JSON.parseObject(execute.body());
            final JSONObject mediainfo = jsonObject.getJSONObject("mediainfo");
            final String icon = mediainfo.getString("icon");
            if (!StringUtils.isBlank(icon)) {
                return icon;
            }
        }catch (Exception e){
        }
        return DEFAULT_HEAD_IMG;
    }

    /**
     * Does nothing for a blank commentid. Otherwise it replaces the dto's comment list and adds
     * one Comment per oriCommList entry, taking the avatar and nickname from the userList entry
     * under that comment's userid. Any exception is swallowed, and comments added before it stay
     * in the list.
     */
    private void buildComments(DefaultDto defaultDto,String commentid){
        if(StringUtils.isNotBlank(commentid)){
            try{
                final String url = String.format(COMMENT_URL, commentid);
                final Connection.Response execute = Jsoup.connect(url).ignoreContentType(true).ignoreHttpErrors(true).timeout(5000).execute();
                String commentStr = execute.body();
                final JSONObject jsonObject = JSON.parseObject(commentStr);
                final JSONObject data = jsonObject.getJSONObject("data");
                final JSONArray comments = data.getJSONArray("oriCommList");
                final JSONObject users = data.getJSONObject("userList");
                defaultDto.setComments(Lists.newArrayList());
                for(int j=0;j<comments.size();j++){
                    JSONObject commentJson = comments.getJSONObject(j);
                    String content = commentJson.getString("content");
                    String userid = commentJson.getString("userid");
                    JSONObject user = users.getJSONObject(userid);
                    DefaultDto.Comment comment = new DefaultDto.Comment(content, user.getString("head"), user.getString("nick"));
                    defaultDto.getComments().add(comment);
                }
            }catch (Exception e){
            }
        }
    }
}
