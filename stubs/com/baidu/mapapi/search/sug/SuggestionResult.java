package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult: the place names offered for typed text.
 */
public class SuggestionResult extends SearchResult
{
    public static class SuggestionInfo
    {
        /** The name offered. */
        public String key;
        public String city;
        public String district;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions)
    {
        this.suggestions = suggestions;
        if (!suggestions.isEmpty())
        {
            error = ERRORNO.NO_ERROR;
        }
    }

    /** The names offered; empty, with RESULT_NOT_FOUND, when nothing matches. */
    public List<SuggestionInfo> getAllSuggestions()
    {
        return suggestions;
    }
}
