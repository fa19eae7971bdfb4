/*
 * Gives every spider a shared way to fetch a content URL and turn the answer into a DefaultDto.
 * Callers pass a RequestParam to unitedStatesSmash. Subclasses build on doRequest, which rejects a
 * blank URL, lets checkHost see the URL, sends the request with jsoup and maps network failures to
 * MaiQuanSpiderException codes. The Document, String and JSON readers are layered over doRequest.
 * smashMediaPage reads pages that describe themselves through Open Graph tags, and
 * smashOnErrorWithUnknown replaces any failure with UnknownSpider's result.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.ImageUtil;
import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;
import cn.com.talrevex.spider.util.maiquan.exception.ErrorCode;
import cn.com.talrevex.spider.util.maiquan.exception.MaiQuanSpiderException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Every spider extends this; ContentSource binds each source to one instance.
 */
public abstract class AbstractSpider {

    /**
     * The jsoup timeout for every request, in milliseconds; a request that runs past it ends as
     * E006.
     */
    private static final int TIMEOUT = 5000;

    protected abstract ContentSource getContentSource();

    public abstract DefaultDto unitedStatesSmash(RequestParam param);

    /**
     * Wraps the single result in a new mutable list, so callers that take lists can treat every
     * spider alike; a subclass can override this to give several results.
     */
    public List<DefaultDto> unitedStatesSmashPlus(RequestParam param) {
        return Lists.newArrayList(unitedStatesSmash(param));
    }

    /**
     * This spider's result, or UnknownSpider's for the same param when this one throws.
     */
    public DefaultDto smashOnErrorWithUnknown(RequestParam param) {
        // Any exception leads to the retry, including the MaiQuanSpiderException codes from
        // doRequest. The second call has no catch, so its exceptions reach the caller.
        try {
            return unitedStatesSmash(param);
        } catch (Exception e) {
            return UnknownSpider.SPIDER.unitedStatesSmash(param);
        }
    }

    public List<DefaultDto.Comment> getComments(RequestParam param) {
        return Lists.newArrayList();
    }

    /**
     * Called with each request's URL before it is sent.
     */
    protected abstract void checkHost(String url);

    protected Connection.Response doRequest(RequestParam param) {
        // A blank URL fails with E001 before checkHost or any network call.
        if (StringUtils.isBlank(param.getUrl())) {
            throw new MaiQuanSpiderException(ErrorCode.E001.getCode(), "请求地址为空");
        }
        checkHost(param.getUrl());
        // The headers map is passed whole, so anything put into getHeaders() before this call is
        // sent. ignoreContentType lets JSON and other non-HTML answers through instead of having
        // jsoup reject them.
        final Connection connection = Jsoup.connect(param.getUrl()).method(param.getMethod()).headers(param.getHeaders())
                .ignoreContentType(true).timeout(TIMEOUT);
        if (param.getBody() != null) {
            connection.requestBody(param.getBody());
        }
        // Host and port are read only when the proxy flag is set; otherwise they are ignored.
        if (param.isProxy()) {
            connection.proxy(param.getHost(), param.getPort());
        }
        // SocketTimeoutException is itself an IOException, so it must be caught first to come out
        // as E006 rather than E002. Error HTTP statuses also end as E002, because jsoup throws for
        // them unless told to ignore them.
        try {
            return connection.execute();
        } catch (SocketTimeoutException e) {
            throw new MaiQuanSpiderException(ErrorCode.E006.getCode(), e.getMessage());
        } catch (IOException e) {
            throw new MaiQuanSpiderException(ErrorCode.E002.getCode(), e.getMessage());
        }
    }

    protected Document doRequestDocument(RequestParam param) {
        try {
            // Errors from doRequest pass through with their own codes; only a failure to parse the
            // body becomes E003.
            return doRequest(param).parse();
        } catch (IOException e) {
            throw new MaiQuanSpiderException(ErrorCode.E003.getCode(), e.getMessage());
        }
    }

    protected String doRequestString(RequestParam param) {
        return doRequest(param).body();
    }

    protected JSONObject doRequestJSON(RequestParam param) {
        try {
            // A body that fastjson can't parse also becomes E003, the same code as an unparsable
            // page.
            return JSON.parseObject(doRequestString(param));
        } catch (JSONException e) {
            throw new MaiQuanSpiderException(ErrorCode.E003.getCode(), e.getMessage());
        }
    }

    /**
     * A page read by its Open Graph metadata, its video element and its title. A video
     * (contentType "1") must have a video URL, a picture set ("0") images, or E004 is thrown.
     */
    protected DefaultDto smashMediaPage(RequestParam param, String contentType) {
        final Document document = doRequestDocument(param);
        final DefaultDto defaultDto = new DefaultDto(param.getUrl(), getContentSource().getCode());
        final String title = document.select("meta[property=og:title]").attr("content");
        defaultDto.setPostTitle(StringUtils.isNotBlank(title) ? title : document.title());
        final String[] strings = StringUtils.splitByWholeSeparator(StringUtils.split(param.getUrl(), "?")[0], "/");
        defaultDto.setSourceId(strings[strings.length - 1]);
        final String author = document.select("meta[name=author]").attr("content");
        if (StringUtils.isNotBlank(author)) {
            defaultDto.setAuthor(new DefaultDto.Author(author, null));
        }
        // Only the first video element is read. Its poster is added after the og:image URLs, and
        // its src is used only when og:video is blank.
        final Element video = document.select("video").first();
        final List<String> imgUrls = document.select("meta[property=og:image]").eachAttr("content");
        String videoUrl = document.select("meta[property=og:video]").attr("content");
        if (video != null) {
            imgUrls.add(video.attr("poster"));
            videoUrl = StringUtils.defaultIfBlank(videoUrl, video.attr("src"));
        }
        // Unreadable URLs, such as an empty poster attribute, drop out here. imageList is then
        // built from what is left, so both lists keep the same size and order.
        final List<DefaultDto.Image> images = ImageUtil.listByUrls(imgUrls);
        defaultDto.setImages(images);
        defaultDto.setImageList(images.stream().map(DefaultDto.Image::getUrl).collect(Collectors.toList()));
        defaultDto.setVideoUrl(videoUrl);
        defaultDto.setContentType(contentType);
        // The fields are filled before this check, but when it fails the dto is discarded and only
        // the exception leaves.
        if ("1".equals(contentType) ? StringUtils.isBlank(videoUrl) : images.isEmpty()) {
            throw new MaiQuanSpiderException(ErrorCode.E004.getCode(), "页面内容获取失败");
        }
        return defaultDto;
    }

    public static class RequestParam {
        private String url;
        private Connection.Method method;
        private String body;
        private Map<String, String> headers = Maps.newHashMap();
        private boolean proxy;
        private String host;
        private int port;

        public RequestParam(String url) {
            this(url, Connection.Method.GET);
        }

        public RequestParam(String url, Connection.Method method) {
            this.url = url;
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Connection.Method getMethod() {
            return method;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Returns the live map, not a copy, so callers add request headers by putting them into
         * it.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }

        public boolean isProxy() {
            return proxy;
        }

        public void setProxy(boolean proxy) {
            this.proxy = proxy;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
