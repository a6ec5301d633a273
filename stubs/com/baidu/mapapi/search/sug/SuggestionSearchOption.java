// Stand-in for Baidu's map SDK class SuggestionSearchOption (the real SDK is not served here).
package com.baidu.mapapi.search.sug;

/** The city is taken but not applied: the place table holds one city. */
public class SuggestionSearchOption {

    String keyword;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        return this;
    }
}
