package cn.com.talrevex.spider.util.maiquan.tts.baidu.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Calls Baidu's NLP REST service with the access token of the API and secret keys set as
 * BAIDU_API_KEY and BAIDU_SECRET_KEY (system properties, else the environment).
 */
public class BaiduNlpClient {
    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=%s&client_secret=%s";
    private static final int TIMEOUT = 5000;

    private static String tokenKey;
    private static String token;

    private BaiduNlpClient() {
    }

    /**
     * The token is kept and reused while the API key stays the same.
     */
    private static synchronized String getToken() throws DemoException {
        final String apiKey = setting("BAIDU_API_KEY");
        if (token != null && StringUtils.equals(apiKey, tokenKey)) {
            return token;
        }
        final String url = String.format(TOKEN_URL, apiKey, setting("BAIDU_SECRET_KEY"));
        final String accessToken;
        try {
            accessToken = JSON.parseObject(execute(Jsoup.connect(url))).getString("access_token");
        } catch (IOException | JSONException e) {
            throw new DemoException("百度token获取失败: " + e.getMessage());
        }
        if (StringUtils.isBlank(accessToken)) {
            throw new DemoException("百度token获取失败");
        }
        tokenKey = apiKey;
        token = accessToken;
        return token;
    }

    /**
     * Posts the JSON to the NLP call at the URL and gives its JSON answer.
     */
    public static JSONObject post(String url, JSONObject json) throws DemoException, IOException {
        final Connection connection = Jsoup.connect(url + "?charset=UTF-8&access_token=" + getToken())
                .header("Content-Type", "application/json").requestBody(json.toJSONString());
        return JSON.parseObject(execute(connection));
    }

    private static String execute(Connection connection) throws IOException {
        return connection.method(Connection.Method.POST).ignoreContentType(true).ignoreHttpErrors(true).timeout(TIMEOUT).execute().body();
    }

    private static String setting(String name) {
        return StringUtils.defaultString(System.getProperty(name, System.getenv(name)));
    }
}
