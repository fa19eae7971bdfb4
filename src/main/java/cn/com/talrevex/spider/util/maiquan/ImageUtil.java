package cn.com.talrevex.spider.util.maiquan;

import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ImageUtil {
    private ImageUtil() {
    }

    /**
     * The image with its width and height, or null when it can't be read.
     */
    public static DefaultDto.Image getByUrl(String url) {
        try {
            final BufferedImage image = ImageIO.read(new URL(url));
            return image == null ? null : new DefaultDto.Image(url, image.getWidth(), image.getHeight());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The readable images, in the order of their URLs.
     */
    public static List<DefaultDto.Image> listByUrls(List<String> urls) {
        return urls.stream().map(ImageUtil::getByUrl).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
