package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform, one share channel. No share client (WeChat, QQ, Weibo...)
 * can be reached on these machines, so share() records the platform and what it was given, for
 * a run or test to read, and reports the share failed to the listener at once. It never reports
 * a share done.
 */
public class Platform
{
    public static final int ACTION_SHARE = 9;

    private static Platform lastShared;

    private final String name;

    private PlatformActionListener listener;

    private ShareParams params;

    Platform(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener)
    {
        this.listener = listener;
    }

    public void share(ShareParams params)
    {
        this.params = params;
        lastShared = this;
        if (listener != null)
        {
            listener.onError(this, ACTION_SHARE, new IllegalStateException("no " + name + " client here"));
        }
    }

    /** What the last share() was given, or null before one. */
    public ShareParams getSharedParams()
    {
        return params;
    }

    /** The platform of the last share(), or null before one. */
    public static Platform getLastShared()
    {
        return lastShared;
    }

    /** What to share: the addresses, the picture and the site. */
    public static class ShareParams
    {
        private String titleUrl;
        private String imageUrl;
        private String site;
        private String siteUrl;

        public void setTitleUrl(String titleUrl)
        {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl()
        {
            return titleUrl;
        }

        /** The page the share opens; not kept, as nothing here opens it. */
        public void setUrl(String url)
        {
        }

        public void setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public void setSite(String site)
        {
            this.site = site;
        }

        public String getSite()
        {
            return site;
        }

        public void setSiteUrl(String siteUrl)
        {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl()
        {
            return siteUrl;
        }
    }
}
