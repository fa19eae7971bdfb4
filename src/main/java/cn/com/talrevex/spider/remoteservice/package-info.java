/**
 * Annotates the whole remoteservice package with AdvancedFeignClient, giving it the value
 * spider-man.
 */
@AdvancedFeignClient("spider-man")
package cn.com.talrevex.spider.remoteservice;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;
