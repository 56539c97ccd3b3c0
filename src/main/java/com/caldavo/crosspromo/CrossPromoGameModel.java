/*
 * Mutable holder for one promoted game: a fixed id given at construction plus its title, store
 * link, icon and banner image URIs, and a loaded flag. The activity shows the URIs only once
 * isLoaded returns true and uses getUrlStore for clicks. All strings start empty rather than null.
 */
package com.caldavo.crosspromo;

class CrossPromoGameModel {

    /**
     * Stays false until setLoaded(true); while false, the activity shows a loading animation
     * instead of the images.
     */
    private boolean loaded = false;
    private int id = 0;
    private String title = "";
    private String urlStore = "";
    private String adminName = "";
    private String imageType = "";
    private String bannerAdminName = "";
    private String bannerImageType = "";
    private String uri = "";
    private String bannerUri  = "";


    /**
     * The id is fixed here and has no setter; the activity uses it to match callbacks to buttons.
     */
    CrossPromoGameModel(int modelId) {
        id = modelId;
   }

    int getID() {
        return id;
    }

    String getTitle(){ return title;}
    void setTitle(String title) {this.title = title; }
    String getUri(){ return uri;}
    void setUri(String uri){ this.uri = uri ; }
    String getAdminName(){ return adminName;}
    void setAdminName(String adminName){ this.adminName = adminName;}
    String getUrlStore(){return urlStore;}
    void setUrlStore(String urlStore){ this.urlStore = urlStore;}
    String getImageType(){return imageType;}
    void setImageType(String imageType){this.imageType = imageType;}
    String getBannerAdminName(){ return bannerAdminName;}
    void setBannerAdminName(String bannerAdminName){this.bannerAdminName = bannerAdminName;}
    String getBannerImageType(){return bannerImageType;}
    void setBannerImageType(String bannerImageType){this.bannerImageType = bannerImageType;}
    String getBannerUri(){return bannerUri;}
    void setBannerUri(String bannerUri){this.bannerUri = bannerUri;}
    void setLoaded(boolean flag) { loaded = flag;}
    boolean isLoaded() {return loaded;}
}
