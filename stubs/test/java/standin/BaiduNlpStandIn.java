/*
 * Routes each request to the NLP host by path prefix: the token call first, then a token check,
 * then a summary or keyword answer.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.summary.TextRankKeyword;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for Baidu's NLP REST service (host aip.baidubce.com), part of the stand-in web. The
 * token call issues a token for any key it is given (a plain sign-in stand-in) and refuses a blank
 * one; the news-summary and keyword calls compute their answers from the posted title and content
 * with HanLP, in the service's JSON shapes.
 */
public final class BaiduNlpStandIn {

    private static final int KEYWORD_COUNT = 5;

    private BaiduNlpStandIn() {
    }

    static void serve() {
        StandInWeb.put("aip.baidubce.com", (target, body) -> answer(target, body).toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String target, String body) {
        final JSONObject answer = new JSONObject();
        if (target.startsWith("/oauth/2.0/token")) {
            if (StringUtils.isBlank(param(target, "client_id")) || StringUtils.isBlank(param(target, "client_secret"))) {
                answer.put("error", "invalid_client");
                answer.put("error_description", "unknown client id");
            } else {
                answer.put("access_token", UUID.randomUUID().toString());
                answer.put("expires_in", 2592000);
            }
            return answer;
        }
        // Any non-blank access_token passes, even one never issued by the token call. Baidu's
        // service rejects a token it did not issue.
        if (StringUtils.isBlank(param(target, "access_token"))) {
            answer.put("error_code", 110);
            answer.put("error_msg", "Access token invalid or no longer valid");
            return answer;
        }
        final JSONObject request = JSON.parseObject(body);
        final String content = request.getString("content");
        answer.put("log_id", System.nanoTime());
        if (target.startsWith("/rpc/2.0/nlp/v1/news_summary")) {
            answer.put("summary", HanLP.getSummary(content, request.getIntValue("max_summary_len")));
        } else if (target.startsWith("/rpc/2.0/nlp/v1/keyword")) {
            final JSONArray items = new JSONArray();
            final String text = request.getString("title") + "。" + content;
            for (Map.Entry<String, Float> entry : new TextRankKeyword().getTermAndRank(text, KEYWORD_COUNT).entrySet()) {
                final JSONObject item = new JSONObject();
                item.put("tag", entry.getKey());
                item.put("score", entry.getValue());
                items.add(item);
            }
            answer.put("items", items);
        }
        return answer;
    }

    private static String param(String target, String name) {
        for (String pair : StringUtils.split(StringUtils.substringAfter(target, "?"), "&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
