/*
 * Declares a remote Feign client with one call that returns the current hot keyword list.
 */
package cn.com.talrevex.spider.remoteservice;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;
import cn.com.talrevex.spider.domain.dto.HotKeywordListDto;

@AdvancedFeignClient
public interface RemoteHotKeywordsService {

    HotKeywordListDto getHotKeywordsList();
}
