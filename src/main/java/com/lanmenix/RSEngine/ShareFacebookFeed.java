package com.lanmenix.RSEngine;

/**
 * Data for one feed post. The four-argument constructor does not set appLinkCaption, so it stays
 * null until assigned.
 */
public class ShareFacebookFeed {
	
	public String appName;
	public String appLink;
	public String postDescription;
	public String postImg;
	public String appLinkCaption;
	
	/**
	 * Instantiates a new feed.
	 *
	 * @param appName the app name
	 * @param appLink the app link
	 * @param postDescription the post description
	 * @param postImg the post img
	 */
	public ShareFacebookFeed(String appName, String appLink, String postDescription, String postImg) {
		this.appName = appName;
		this.appLink = appLink;
		this.postDescription = postDescription;
		this.postImg = postImg;
	}
	
	/**
	 * Copies all five fields, including appLinkCaption.
	 */
	public ShareFacebookFeed(ShareFacebookFeed r)
	{
		appName = r.appName;
		appLink = r.appLink;
		postDescription = r.postDescription;
		postImg = r.postImg;
		appLinkCaption = r.appLinkCaption;
	}
}
