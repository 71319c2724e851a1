package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's suggestion listener: receives SuggestionSearch's answers.
 */
public interface OnGetSuggestionResultListener
{
    void onGetSuggestionResult(SuggestionResult result);
}
