package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's one-key-share CustomerLogo, an extra entry for the share panel. The app
 * only passes it through (ShareApi hands it on in the share settings) and sets none of its
 * parts, so it holds nothing.
 */
public class CustomerLogo
{
}
