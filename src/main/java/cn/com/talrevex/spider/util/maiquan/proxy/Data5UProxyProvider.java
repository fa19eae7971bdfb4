package cn.com.talrevex.spider.util.maiquan.proxy;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;

/**
 * One proxy from the Data5U vendor's API, for the order key set as DATA5U_ORDER (system property,
 * else the environment).
 */
public class Data5UProxyProvider {
    private static final String PROXY_API_URL = "http://api.ip.data5u.com/dynamic/get.html?order=%s&sep=3";

    private Data5UProxyProvider() {
    }

    /**
     * The proxy from the vendor's "ip:port" answer, or null when no order key is set.
     */
    public static Proxy getProxy() throws IOException {
        final String order = System.getProperty("DATA5U_ORDER", System.getenv("DATA5U_ORDER"));
        if (StringUtils.isBlank(order)) {
            return null;
        }
        final String body = Jsoup.connect(String.format(PROXY_API_URL, order)).ignoreContentType(true).timeout(3000).execute().body();
        final String[] hostPort = StringUtils.split(StringUtils.trim(body), ":");
        return new Proxy(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    public static class Proxy {
        private String host;
        private int port;

        public Proxy(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
