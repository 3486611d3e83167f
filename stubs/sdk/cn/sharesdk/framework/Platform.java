// Stand-in for the ShareSDK platform (QQ, WeChat...): sign-in and sharing services are not rebuilt;
// authorize/showUser sign in a fixed stand-in account named after the platform and report
// completion to the listener at once, share reports completion without sending anything.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The platform's app is taken as installed. */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.clear();
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * The listener is called back synchronously on the calling thread here; ShareSDK delivers
     * these callbacks asynchronously after the platform answers.
     */
    private void signIn(int action) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("unionid", "sandbox-" + name + "-user");
        user.put("userID", "sandbox-" + name + "-user");
        user.put("nickname", name + " user");
        user.put("icon", "");
        user.put("gender", "");
        db.fill(user);
        authValid = true;
        if (listener != null) {
            listener.onComplete(this, action, new HashMap<String, Object>(user));
        }
    }

    public static class ShareParams {
        private int shareType;
        private Bitmap imageData;
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
