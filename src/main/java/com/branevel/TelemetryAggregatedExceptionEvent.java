package com.branevel;

import com.branevel.core.Exceptions.ExceptionHeader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * All occurrences of one handled-exception signature.
 */
final class TelemetryAggregatedExceptionEvent implements MapConvertible<String, Object>, Serializable {
    private final int section;
    private final String classDescription;
    private final String methodDescription;
    private final String exceptionType;
    private int count;

    TelemetryAggregatedExceptionEvent(ExceptionHeader header) {
        section = header.getSection();
        classDescription = header.getClassDescription();
        methodDescription = header.getMethodDescription();
        exceptionType = header.getExceptionType();
    }

    void addOccurrence(String signature) {
        count++;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("section", section);
        map.put("class", classDescription);
        map.put("method", methodDescription);
        map.put("type", exceptionType);
        map.put("count", count);
        return map;
    }
}
