/*
 * Shares a Social item's content: shareFacebook opens the Facebook SDK ShareDialog with a link
 * card built from its Facebook title, description, URL and image, and shareTwitter sends its
 * Twitter URL as plain text through AppData.shareDetails.
 */
package com.torromex.helper;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torromex.model.Social;

public class SocialHelper {


    private static SocialHelper instance;

    /**
     * Created on first call and reused afterward; the class keeps no per-share state.
     */
    public static SocialHelper getInstance() {

        if (instance == null) {

            instance = new SocialHelper();
        }

        return instance;
    }

    public void shareFacebook( Social social,Activity activity)
    {
        CallbackManager.Factory.create();
        com.facebook.share.widget.ShareDialog shareDialog=new com.facebook.share.widget.ShareDialog((activity));
        // When the dialog cannot show link content, the method returns without sharing or any
        // message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(social.facebookTitle)
                    .setContentDescription(
                            social.facebookDescription)

                    .setContentUrl(Uri.parse(social.facebookUrl))
                    .setImageUrl(Uri.parse(social.shareImageUrl))
                    .build();

            shareDialog.show(linkContent);
        }

    }

    public void shareTwitter(Social social, Activity activity){

        // Shows a toast instead of sharing when the Twitter app is not installed.
        AppData.shareDetails(activity, social.twitterUrl, "Twitter");

    }

}
