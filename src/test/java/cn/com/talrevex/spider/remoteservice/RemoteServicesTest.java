/*
 * Checks two outside lookups against answers put into StandInWeb. One is the spider-man hot
 * keywords, read through a client from AdvancedFeignClients.create. The other is the Data5U proxy,
 * read from an "ip:port" body.
 */
package cn.com.talrevex.spider.remoteservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClients;
import cn.com.talrevex.spider.util.maiquan.StandInWebTest;
import cn.com.talrevex.spider.util.maiquan.proxy.Data5UProxyProvider;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import standin.StandInWeb;

public class RemoteServicesTest extends StandInWebTest {

    @Test
    public void getsHotKeywordsFromSpiderMan() {
        StandInWeb.put("spider-man/getHotKeywordsList", "{\"keywords\":[\"广场舞\",\"春运\"]}");
        final RemoteHotKeywordsService service = AdvancedFeignClients.create(RemoteHotKeywordsService.class);
        assertEquals(Arrays.asList("广场舞", "春运"), service.getHotKeywordsList().getKeywords());
    }

    @Test
    public void getsProxyFromData5U() throws IOException {
        // With no order key, getProxy must give null without sending a request; this holds only
        // while DATA5U_ORDER is also absent from the environment.
        assertNull(Data5UProxyProvider.getProxy());
        // The trailing newline checks that getProxy trims the body before splitting it at ":".
        StandInWeb.put("api.ip.data5u.com/dynamic/get.html?order=test-order&sep=3", "localhost:3128\n");
        System.setProperty("DATA5U_ORDER", "test-order");
        try {
            final Data5UProxyProvider.Proxy proxy = Data5UProxyProvider.getProxy();
            assertEquals("localhost", proxy.getHost());
            assertEquals(3128, proxy.getPort());
        } finally {
            System.clearProperty("DATA5U_ORDER");
        }
    }
}
