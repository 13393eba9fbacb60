// Stand-in for ByteDance openadsdk (pangle) FilterWord: a dislike reason, with optional second-level options.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    public FilterWord(String name, List<FilterWord> options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return options != null && !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
