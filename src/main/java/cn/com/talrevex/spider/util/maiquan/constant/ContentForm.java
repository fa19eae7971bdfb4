/*
 * Enum of content forms, ARTICLE (0) and SPECIAL_SUBJECT (1), each carrying a numeric form and a
 * Chinese description.
 */
package cn.com.talrevex.spider.util.maiquan.constant;

/**
 * 内容形态
 */
public enum ContentForm {
    ARTICLE(0, "文章"),
    SPECIAL_SUBJECT(1, "专题"),
    ;

    private int form;
    private String desc;

    ContentForm(int form, String desc) {
        this.form = form;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getForm() {
        return form;
    }
}
