/*
 * Holds a deprecated spider whose unitedStatesSmash always returns null, plus an MD5 helper.
 * MD5Utils hashes a String or a whole InputStream and renders each digest byte as two lowercase
 * hex characters, high nibble first.
 */
package cn.com.talrevex.spider.util.maiquan.spider;

import cn.com.talrevex.spider.util.maiquan.constant.ContentSource;
import cn.com.talrevex.spider.util.maiquan.dto.DefaultDto;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@Deprecated
public class TangDouSpider extends AbstractSpider {
    private TangDouSpider() {
    }

    @Override
    protected ContentSource getContentSource() {
        return ContentSource.TANGDOU;
    }

    public static final TangDouSpider SPIDER = new TangDouSpider();




    @Override
    public DefaultDto unitedStatesSmash(RequestParam requestParam) {
        // No scraping is done for this source, so callers always get null.
        return null;

    }

    @Override
    protected void checkHost(String url) {

    }

    public static void main(String[] args) {


    }



    public static class MD5Utils {

        /** 用来将字节转换成 16 进制表示的字符 */
        private static final char HEX_CHARS[] = "0123456789abcdef".toCharArray();
        /**
         * Each getInstance call overwrites this with a new object.
         */
        private static MD5Utils instance = null;
        private char[] hexChar = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        public static String asHex(byte bytes[]) {
            // The output is twice the input length. Byte 0x3c gives "3c", and byte -1 gives "ff"
            // because the masks drop the sign bits.
            char chars[] = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // 获取第 i 个字节
                byte bt = bytes[i];

                // 获取字节中高 4 位的数字转换
                // 无符号右移运算符 >>>，它总是在左侧补 0
                // 0xf 即 0000 1111
                chars[2 * i] = HEX_CHARS[(bt & 0xf0) >>> 4];

                // 获取字节中低 4 位的数字转换
                chars[2 * i + 1] = HEX_CHARS[bt & 0xf];

            }
            // 返回 16 进制字符串
            return new String(chars);
        }

        public static MD5Utils getInstance() {
            try {
                instance = new MD5Utils();
            } catch (Exception e) {
                return null;
            }
            return instance;
        }

        /**
         * Bytes come from the platform default charset, so a non-ASCII string can hash differently
         * between systems. Returns "" if MD5 is unavailable.
         */
        public static String getMD5(String src) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(src.getBytes());
                src = asHex(md5.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
            return src;
        }

        public static void main(String[] args) {
        }

        private String toHexString(byte[] bytes) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // Each byte widens to a sign-extended int, and the masks keep only its low eight bits,
            // so the output matches asHex.
            for (int b : bytes) {
                sb.append(hexChar[(b & 0xf0) >>> 4]);
                sb.append(hexChar[b & 0xf]);
            }
            return sb.toString();
        }

        /**
         * Reads the stream to its end in 1 KB chunks and returns the hex MD5. On any error it
         * prints the stack trace and returns null. Closing the buffered wrapper also closes in,
         * and every path returns within the first pass of the while loop.
         */
        public String getStreamHash(InputStream in) {
            byte[] buffer = new byte[1024];
            while (true) {
                MessageDigest digest = null;
                InputStream bis = new BufferedInputStream(in);
                int len;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    while ((len = bis.read(buffer)) > 0) {
                        digest.update(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    bis.close();
                    return toHexString(digest.digest());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
    }
}
