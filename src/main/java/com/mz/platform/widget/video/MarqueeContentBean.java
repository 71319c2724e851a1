/*
 * One list entry whose two strings are shown together, markContent first.
 */
package com.mz.platform.widget.video;

/**
 * 走马灯的一条：markContent 用强调色显示在前，normalContent 跟在后面
 */
public class MarqueeContentBean
{
    public String markContent;

    public String normalContent;
}
