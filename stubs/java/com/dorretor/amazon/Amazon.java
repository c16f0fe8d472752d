// Stand-in for the maker's private ad service client: answers asynchronously with an ad made from the request's own arguments. The library is served by no registry; nothing is fetched.
package com.dorretor.amazon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Amazon {
    public interface IOnResult {
        void onResult(Amazon result, int i);

        void onError(String msg);
    }

    private final String category;
    private final String country;
    private final String keyword;
    private final int index;
    private String title;
    private String description;
    private String thumbnail;
    private String url;

    public Amazon(String category, String country, String keyword, int index) {
        this.category = category;
        this.country = country;
        this.keyword = keyword;
        this.index = index;
    }

    public void GetAds(Activity activity, final IOnResult callback) {
        final Amazon ad = new Amazon(category, country, keyword, index);
        ad.title = keyword + " : s\u00e9lection " + category;
        ad.description = keyword + " (" + category + ", " + country + ")";
        ad.url = "https://ads.example/" + encode(country) + "/search?k=" + encode(keyword)
                + "&cat=" + encode(category) + "&slot=" + index;
        ad.thumbnail = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ad, index);
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
