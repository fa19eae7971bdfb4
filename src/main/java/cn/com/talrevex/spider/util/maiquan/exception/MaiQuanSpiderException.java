package cn.com.talrevex.spider.util.maiquan.exception;

/**
 * Unchecked; the code is an ErrorCode's getCode().
 */
public class MaiQuanSpiderException extends RuntimeException {
    private String code;

    public MaiQuanSpiderException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
