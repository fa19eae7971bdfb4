package cn.com.talrevex.wolf.utils;

import java.util.UUID;

/**
 * Stand-in for the maker's utility class, which can't be had: only the member the spiders call.
 */
public class UUIDUtils {
    private UUIDUtils() {
    }

    /**
     * A random UUID as 32 hex characters.
     */
    public static String createUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
