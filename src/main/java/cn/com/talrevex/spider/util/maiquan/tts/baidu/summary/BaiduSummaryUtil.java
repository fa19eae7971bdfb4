/*
 * Asks Baidu's news summary call for a summary at most 200 long, and turns every failure into a
 * null result.
 */
package cn.com.talrevex.spider.util.maiquan.tts.baidu.summary;

import cn.com.talrevex.spider.util.maiquan.tts.baidu.common.BaiduNlpClient;

import com.alibaba.fastjson.JSONObject;

public class BaiduSummaryUtil {
    private static final String SUMMARY_URL = "https://aip.baidubce.com/rpc/2.0/nlp/v1/news_summary";
    private static final int MAX_SUMMARY_LEN = 200;

    private BaiduSummaryUtil() {
    }

    /**
     * Baidu's news summary of the text, or null when the call fails.
     */
    public static String summary4Text(String title, String text) {
        final JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("content", text);
        json.put("max_summary_len", MAX_SUMMARY_LEN);
        // Catches everything, including token errors from BaiduNlpClient, so callers only check
        // for null; an answer without "summary" also yields null.
        try {
            return BaiduNlpClient.post(SUMMARY_URL, json).getString("summary");
        } catch (Exception e) {
            return null;
        }
    }
}
