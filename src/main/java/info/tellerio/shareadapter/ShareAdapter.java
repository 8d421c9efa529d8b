/*
 * Holds the fields of one share request and offers a factory for each target and content kind.
 * Every factory sets shareType (1 in the image factories, 2 in the link ones, 3 in the text ones)
 * and channel. Most factories then route an address through isLocalPath to choose between a
 * local-path field and a URL field. Callers read the result through the getters, and
 * getChannelName turns channel into a lowercase label. newWechatMiniProgram builds a page path and
 * a combined title, then delegates to newWechatLink.
 */
package info.tellerio.shareadapter;

import android.text.TextUtils;

import okhttp3.HttpUrl;

public class ShareAdapter {
    /**
     * Empty marker annotations: they list no allowed values, so the setters accept any int.
     */
    public @interface ShareType {}

    public @interface ShareChannel {}

    public String title;
    public String summary;
    /**
     * url and filePath hold the main content as a remote address or a local path respectively;
     * they are filled by the image and text factories and by newWechatLink.
     */
    public String url;
    /**
     * Set only by newWechatLink, with the page path that newWechatMiniProgram builds.
     */
    public String path;
    /**
     * imageUrl and imagePath are filled instead by the non-WeChat link factories, again split by
     * isLocalPath.
     */
    public String imageUrl;
    public String imagePath;
    public String filePath;
    public String thumbnail;
    @ShareType
    public int shareType;
    @ShareChannel
    public int channel;

    // Anything that is not an http(s) address, including null, is treated as a local path
    public static boolean isLocalPath(String path) {
        return path == null || !(path.startsWith("http://") || path.startsWith("https://"));
    }

    public static ShareAdapter newFacebookImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(4);
        // A local path goes to filePath and a remote one to url, so only one of the two is set and
        // the other stays null; the other image factories follow the same split.
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newFacebookLink(String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(4);
        // The link factories for Facebook, Instagram, generic, Twitter and Weibo store the address
        // in imagePath or imageUrl, not in filePath or url.
        if (isLocalPath(url)) {
            shareAdapter.setImagePath(url);
        } else {
            shareAdapter.setImageUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newFacebookText(String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(4);
        // Only the thumbnail is filled; title, summary and every address field stay null.
        shareAdapter.setThumbnail(url);
        return shareAdapter;
    }


    public static ShareAdapter newInstagramImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(3);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newInstagramLink(String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(3);
        if (isLocalPath(url)) {
            shareAdapter.setImagePath(url);
        } else {
            shareAdapter.setImageUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newInstagramText(String title) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(3);
        // The Instagram and Twitter text factories carry just a title and no address.
        shareAdapter.setTitle(title);
        return shareAdapter;
    }


    public static ShareAdapter newGenericImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(1);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }

    public static ShareAdapter newGenericLink(String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(1);
        if (isLocalPath(url)) {
            shareAdapter.setImagePath(url);
        } else {
            shareAdapter.setImageUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newWechatMiniProgram(String shareText, String author, String title, String imagePath) {
        // For an http(s) address whose path is /a/b, the encoded path minus its first slash gives
        // a/b, and paths becomes /pages/index?remoteURL=a/b&from=app; any other text is inserted
        // unchanged. A null shareText throws here, and HttpUrl.get throws IllegalArgumentException
        // on text that starts with http but does not parse as a URL.
        if (shareText.startsWith("http")) {
            shareText = HttpUrl.get(shareText).encodedPath().replaceFirst("/", "");
        }
        final String paths = "/pages/index?remoteURL=" + shareText + "&from=app";
        String appendTitle = "";
        // Author X and title Y give @X：Y with a full-width colon, author alone gives @X, title
        // alone gives Y, and neither gives an empty title.
        if (!TextUtils.isEmpty(author)) {
            appendTitle += "@" + author;
        }
        if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(title)) {
            appendTitle += "：";
        }
        if (!TextUtils.isEmpty(title)) {
            appendTitle += title;
        }
        // imagePath is passed as the url argument, so it lands in filePath or url rather than in
        // an image field.
        return ShareAdapter.newWechatLink(imagePath, appendTitle, paths);
    }


    public static ShareAdapter newWechatImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(5);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newWechatLink(String url, String title, String miniProgramPath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(5);
        // Unlike the other link factories, this one keeps the address in filePath or url and also
        // records the page path and title.
        shareAdapter.setPath(miniProgramPath);
        if (isLocalPath(url)) {
            shareAdapter.setFilePath(url);
        } else {
            shareAdapter.setUrl(url);
        }
        shareAdapter.setTitle(title);
        return shareAdapter;
    }


    public static ShareAdapter newWechatText(String summary, String title, String thumbnail, String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(5);
        shareAdapter.setSummary(summary);
        shareAdapter.setTitle(title);
        shareAdapter.setThumbnail(thumbnail);
        // The WeChat, QQ, timeline and Weibo text factories pair summary and thumbnail with an
        // address in filePath or url.
        if (isLocalPath(url)) {
            shareAdapter.setFilePath(url);
        } else {
            shareAdapter.setUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newQqImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(8);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newQqText(String summary, String title, String thumbnail, String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(8);
        shareAdapter.setThumbnail(thumbnail);
        shareAdapter.setSummary(summary);
        shareAdapter.setTitle(title);
        if (isLocalPath(url)) {
            shareAdapter.setFilePath(url);
        } else {
            shareAdapter.setUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newTimelineImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(6);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newTimelineText(String summary, String thumbnail, String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(6);
        shareAdapter.setSummary(summary);
        shareAdapter.setThumbnail(thumbnail);
        if (isLocalPath(url)) {
            shareAdapter.setFilePath(url);
        } else {
            shareAdapter.setUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newTwitterImage(String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(2);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }


    public static ShareAdapter newTwitterLink(String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(2);
        if (isLocalPath(url)) {
            shareAdapter.setImagePath(url);
        } else {
            shareAdapter.setImageUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newTwitterText(String title) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(2);
        shareAdapter.setTitle(title);
        return shareAdapter;
    }


    public static ShareAdapter newWeiboImage(String title, String imagePath) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(1);
        shareAdapter.setChannel(7);
        // The Weibo factory is the only image factory that also takes a title.
        shareAdapter.setTitle(title);
        if (isLocalPath(imagePath)) {
            shareAdapter.setFilePath(imagePath);
        } else {
            shareAdapter.setUrl(imagePath);
        }
        return shareAdapter;
    }

    public static ShareAdapter newWeiboLink(String title, String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(2);
        shareAdapter.setChannel(7);
        shareAdapter.setTitle(title);
        if (isLocalPath(url)) {
            shareAdapter.setImagePath(url);
        } else {
            shareAdapter.setImageUrl(url);
        }
        return shareAdapter;
    }


    public static ShareAdapter newWeiboText(String summary, String title, String thumbnail, String url) {
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setType(3);
        shareAdapter.setChannel(7);
        shareAdapter.setSummary(summary);
        shareAdapter.setTitle(title);
        shareAdapter.setThumbnail(thumbnail);
        if (isLocalPath(url)) {
            shareAdapter.setFilePath(url);
        } else {
            shareAdapter.setUrl(url);
        }
        return shareAdapter;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setChannel(@ShareChannel int channel) {
        this.channel = channel;
    }

    public void setType(@ShareType int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public String getChannelName() {
        String s = "";
        // Channel 1, which the generic factories use, and any unlisted value leave s as an empty
        // string.
        switch (getChannel()) {
            case 5: {
                s = "wechat";
                break;
            }
            case 6: {
                s = "timeline";
                break;
            }
            case 2: {
                s = "twitter";
                break;
            }
            case 4: {
                s = "facebook";
                break;
            }
            case 3: {
                s = "instagram";
                break;
            }
            case 7: {
                s = "weibo";
                break;
            }
            case 8: {
                s = "qq";
                break;
            }
        }
        return s;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @ShareChannel
    public int getChannel() {
        return channel;
    }

    @ShareType
    public int getType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
