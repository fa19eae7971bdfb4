/*
 * Sends a title and content to Baidu's keyword call through BaiduNlpClient and turns the "items"
 * of its answer into a Tags pair. Every failure, from getting the token to an error answer,
 * reaches the caller as an IOException.
 */
package cn.com.talrevex.spider.util.maiquan.tts.baidu.keyword;

import cn.com.talrevex.spider.util.maiquan.tts.baidu.common.BaiduNlpClient;
import cn.com.talrevex.spider.util.maiquan.tts.baidu.common.DemoException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

public class BaiduKeywordUtil {
    private static final String KEYWORD_URL = "https://aip.baidubce.com/rpc/2.0/nlp/v1/keyword";

    private BaiduKeywordUtil() {
    }

    /**
     * Baidu's article tags for the title and content, with their scores.
     */
    public static Tags tag4Text(String title, String content) throws IOException {
        final JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("content", content);
        final JSONObject answer;
        try {
            answer = BaiduNlpClient.post(KEYWORD_URL, json);
        } catch (DemoException e) {
            // DemoException is wrapped so that callers have only one checked exception to handle.
            throw new IOException(e);
        }
        final JSONArray items = answer.getJSONArray("items");
        // An answer without "items" is taken as an error, and its error_msg becomes the exception
        // message.
        if (items == null) {
            throw new IOException(answer.getString("error_msg"));
        }
        final List<String> tags = Lists.newArrayList();
        final List<Double> scores = Lists.newArrayList();
        // A tag and the score at the same index belong together; for example, items
        // [{"tag":"a","score":0.5}] give tags ["a"] and scores [0.5].
        for (int i = 0; i < items.size(); i++) {
            tags.add(items.getJSONObject(i).getString("tag"));
            scores.add(items.getJSONObject(i).getDouble("score"));
        }
        return new Tags(tags, scores);
    }

    public static class Tags {
        private List<String> tags;
        private List<Double> scores;

        public Tags(List<String> tags, List<Double> scores) {
            this.tags = tags;
            this.scores = scores;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<Double> getScores() {
            return scores;
        }
    }
}
