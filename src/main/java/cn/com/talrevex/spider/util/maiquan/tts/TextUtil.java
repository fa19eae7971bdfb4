/*
 * Makes sure non-blank text ends with a sentence mark, appending the first listed mark when its
 * last character is none of them.
 */
package cn.com.talrevex.spider.util.maiquan.tts;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TextUtil {

    public final static List<String> SPLITORS = Lists.newArrayList("。", "！", "？", "!", "?", ".");

    public static String joinSplitor4Text(String des) {
        // Null or blank input is returned unchanged.
        if (StringUtils.isNotBlank(des)) {
            String substring = des.substring(des.length() - 1);
            if (!SPLITORS.contains(substring)) {
                des += SPLITORS.get(0);
            }
        }
        return des;
    }

}
