package cn.com.talrevex.spider.util.maiquan;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;

import standin.StandInWeb;

/**
 * Tests run against the stand-in web over stubs/web, with Baidu keys the stand-in accepts.
 */
public abstract class StandInWebTest {

    @BeforeClass
    public static void startWeb() throws IOException {
        StandInWeb.start(Paths.get("stubs/web"));
        System.setProperty("BAIDU_API_KEY", "test-api-key");
        System.setProperty("BAIDU_SECRET_KEY", "test-secret-key");
    }

    /**
     * Serves a PNG of that size under the key and gives the key's URL.
     */
    protected static String png(String key, int width, int height) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        StandInWeb.put(key, out.toByteArray());
        return "https://" + key;
    }
}
