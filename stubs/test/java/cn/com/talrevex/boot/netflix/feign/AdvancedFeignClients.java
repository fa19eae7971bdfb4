package cn.com.talrevex.boot.netflix.feign;

import com.alibaba.fastjson.JSON;

import feign.Contract;
import feign.Feign;
import feign.MethodMetadata;
import feign.Request;
import feign.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's Feign starter, which can't be had: creates an @AdvancedFeignClient
 * client with OpenFeign. The service is named by the type's annotation, else by its package's;
 * the client targets http://service-name as a load-balanced client addresses a service, sends
 * each method as a GET of /method-name, and decodes the JSON answer with fastjson. The spider-man
 * service is another program: in tests and tries its answer is what the stand-in web serves
 * under host spider-man.
 */
public final class AdvancedFeignClients {

    private AdvancedFeignClients() {
    }

    public static <T> T create(Class<T> type) {
        String service = type.getAnnotation(AdvancedFeignClient.class).value();
        if (service.isEmpty()) {
            service = type.getPackage().getAnnotation(AdvancedFeignClient.class).value();
        }
        return Feign.builder()
                .contract(new Contract.BaseContract() {
                    @Override
                    protected void processAnnotationOnClass(MethodMetadata data, Class<?> clz) {
                        data.template().method(Request.HttpMethod.GET).uri("/" + data.method().getName());
                    }

                    @Override
                    protected void processAnnotationOnMethod(MethodMetadata data, Annotation annotation, Method method) {
                    }

                    @Override
                    protected boolean processAnnotationsOnParameter(MethodMetadata data, Annotation[] annotations, int paramIndex) {
                        return false;
                    }
                })
                .decoder((response, returnType) -> JSON.parseObject(Util.toString(response.body().asReader(StandardCharsets.UTF_8)), returnType))
                .target(type, "http://" + service);
    }
}
