/*
 * Holds what a spider reads from one content URL. The URL and source code are fixed at
 * construction, and every other field stays null until a spider sets it. Author, Image and Comment
 * are small value holders with no setters. In smashMediaPage, images holds the readable images
 * with their sizes and imageList holds their URLs in the same order. There contentType is "1" for
 * a video page and "0" for a picture set.
 */
package cn.com.talrevex.spider.util.maiquan.dto;

import cn.com.talrevex.spider.util.maiquan.tts.baidu.keyword.BaiduKeywordUtil;

import java.util.List;

/**
 * What every spider gives for a content URL; serialized by fastjson through its getters.
 */
public class DefaultDto {
    private String url;
    /**
     * The code of the ContentSource whose spider built this dto; the tests compare it with
     * ContentSource.getCode().
     */
    private int sourceCode;
    private String postTitle;
    private String sourceId;
    private Author author;
    /**
     * Plain image URLs. Where smashMediaPage fills this list, it is derived from images, so it
     * names only images that could be read.
     */
    private List<String> imageList;
    private List<Image> images;
    private String fullText;
    private String sourceAbstract;
    /**
     * Tags and scores as BaiduKeywordUtil.tag4Text returns them: two lists matched by index.
     */
    private BaiduKeywordUtil.Tags tags;
    private List<Comment> comments;
    private String videoUrl;
    /**
     * A string code, not an enum. "1" and "0" are the values smashMediaPage writes, and the tests
     * expect recommandBySougou's results to carry "0".
     */
    private String contentType;

    /**
     * There are no setters for url and sourceCode, so a dto's origin can't change once it is
     * created.
     */
    public DefaultDto(String url, int sourceCode) {
        this.url = url;
        this.sourceCode = sourceCode;
    }

    public String getUrl() {
        return url;
    }

    public int getSourceCode() {
        return sourceCode;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getSourceAbstract() {
        return sourceAbstract;
    }

    public void setSourceAbstract(String sourceAbstract) {
        this.sourceAbstract = sourceAbstract;
    }

    public BaiduKeywordUtil.Tags getTags() {
        return tags;
    }

    public void setTags(BaiduKeywordUtil.Tags tags) {
        this.tags = tags;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public static class Author {
        private String name;
        private String headImg;

        public Author(String name, String headImg) {
            this.name = name;
            this.headImg = headImg;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }
    }

    /**
     * Width and height in pixels, as ImageUtil reads them from the decoded image.
     */
    public static class Image {
        private String url;
        private int width;
        private int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Comment {
        private String content;
        private String headImg;
        private String nickname;

        public Comment(String content, String headImg, String nickname) {
            this.content = content;
            this.headImg = headImg;
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
