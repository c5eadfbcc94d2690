package com.valvirex.module.call.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * The engine's statistics: one entry of values per call it holds.
 */
public class NewStatisticsInfo {
    private ArrayList<Map<String, Object>> calls;

    public ArrayList<Map<String, Object>> getCalls() {
        return calls;
    }
}
