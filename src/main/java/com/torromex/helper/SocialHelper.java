package com.torromex.helper;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torromex.model.Social;

public class SocialHelper {


    private static SocialHelper instance;

    public static SocialHelper getInstance() {

        if (instance == null) {

            instance = new SocialHelper();
        }

        return instance;
    }

    public void shareFacebook( Social obj,Activity activity)
    {
        CallbackManager.Factory.create();
        com.facebook.share.widget.ShareDialog shareDialog=new com.facebook.share.widget.ShareDialog((activity));
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(obj.facebookTitle)
                    .setContentDescription(
                            obj.facebookDescription)

                    .setContentUrl(Uri.parse(obj.facebookUrl))
                    .setImageUrl(Uri.parse(obj.shareImageUrl))
                    .build();

            shareDialog.show(linkContent);
        }

    }

    public void shareTwitter(Social obj, Activity activity){

        AppData.shareDetails(activity, obj.twitterUrl, "Twitter");

    }

}
