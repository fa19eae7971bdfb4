/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package cn.com.talrevex.spider.util.maiquan.tts.baidu.common;

public class DemoException extends Exception {

  public DemoException(String message) {
    super(message);
  }
}
