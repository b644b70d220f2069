package com.torromex.model;

/**
 * Plain data holder with public share fields for Facebook, Twitter and an image URL.
 */
public class Social {

    public String facebookUrl;

    public String facebookTitle;

    public String facebookDescription;

    public String twitterUrl;

    public String twitterTitle;

    public String twitterDescription;

    public String shareImageUrl;
}
