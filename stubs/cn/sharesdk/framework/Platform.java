// Stand-in for ShareSDK's class Platform, standing in for the WeChat client as well (the real SDK
// is not served here).
package cn.sharesdk.framework;

import java.util.HashMap;

/** The client counts as installed; a share is kept and reported complete at once. */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    /** The action code ShareSDK reports for a share. */
    private static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private int shareType;
        private String title;
        private String imageUrl;
        private String url;
        private String text;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private PlatformActionListener listener;
    private ShareParams shared;

    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        shared = params;
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }
}
