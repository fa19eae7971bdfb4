/*
 * Carries the keywords of a hot keyword answer; a JSON body {"keywords":[...]} maps onto this
 * list, keeping the JSON's order.
 */
package cn.com.talrevex.spider.domain.dto;

import java.util.List;

/**
 * The spider-man service's hot keyword list.
 */
public class HotKeywordListDto {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
