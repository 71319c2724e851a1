package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's entry point: hands out the share platform of a name ("Wechat",
 * "WechatMoments", "QQ", "QZone", "SinaWeibo", "ShortMessage"). See Platform for what a share
 * does here.
 */
public class ShareSDK
{
    public static Platform getPlatform(String name)
    {
        return new Platform(name);
    }
}
