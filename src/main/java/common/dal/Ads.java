/*
 * Holds one ad's texts, image, url and display type, filled from a JSON object or through setters.
 * FromJson leaves viewtype and url as they are.
 */
package common.dal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lost-and-found ad. viewtype tells the list which row shows it: 1 an ad, 0 the header, 2 the
 * empty row, 3 an advertisement (title, description, image and url).
 */
public class Ads {
    private String title;
    private String description;
    private String address;
    private String image;
    private String creationDate;
    private String distance;
    private String url;
    /**
     * Defaults to 1, so every ad is a regular row until set otherwise.
     */
    private int viewtype = 1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }

    /**
     * Reads six keys in order. A missing key throws at that point: keys read before it keep their
     * new values, the rest keep their old ones, and the error is only printed.
     */
    public void FromJson(JSONObject json) {
        try {
            title = json.getString("title");
            description = json.getString("description");
            address = json.getString("address");
            image = json.getString("image");
            creationDate = json.getString("creationDate");
            distance = json.getString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
