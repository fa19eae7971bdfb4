/*
 * Error codes 001 to 007 with Chinese descriptions for bad parameters, request, parsing,
 * interface, timeout and OSS upload failures; spiders pass getCode() into MaiQuanSpiderException.
 */
package cn.com.talrevex.spider.util.maiquan.exception;

public enum ErrorCode {
    E001("001", "参数异常"),
    E002("002", "爬虫连接请求异常"),
    E003("003", "请求结果转换document异常"),
    E004("004", "请求内容解析异常"),
    E005("005", "请求接口失败"),
    E006("006", "爬虫连接超时"),
    E007("007", "oss上传异常"),
    ;
    private String code;
    private String desc;

    ErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
