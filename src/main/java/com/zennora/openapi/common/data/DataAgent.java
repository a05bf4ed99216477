package com.zennora.openapi.common.data;

import java.util.Map;

/**
 * The analytics calls that other modules make through WKCommon.
 */
public interface DataAgent {

    void onPageStart(String pageId);

    void onPageEnd(String pageId);

    void onEvent(String eventId);

    void onEvent(String eventId, Map<String, String> attributes);

    void onEvent(String eventId, Map<String, String> attributes, long value);
}
