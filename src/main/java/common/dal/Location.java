/*
 * Holds one report as read from the server, with its position, confirmation count, nested Pokemon
 * and Dresseur, and display fields. FromJson fills most fields, including the nested objects.
 * ToJson builds the smaller object that is sent back. image, url and viewtype are set only through
 * setters, and viewtype starts at 1.
 */
package common.dal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report (Pokémon, PokéStop or arena) of the web service. viewtype tells the list which row shows
 * it: 1 a report, 0 the header, 2 the empty row, 3 an ad (title, description, image and url).
 */
public class Location {
    private int idLocation;
    private int idType;
    private int idPoint;
    private String title;
    private String description;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Set from the nested dresseur while parsing, so after a complete FromJson it matches
     * dresseur's own id.
     */
    private int idDresseur;
    private String creationDate;
    private String distance;
    private int confirmation;
    private Pokemon pokemon;
    private Dresseur dresseur;
    private String image;
    private String url;
    /**
     * Defaults to 1, the regular row type. Neither JSON method reads or writes it.
     */
    private int viewtype = 1;

    public int getIdLocation() {
        return idLocation;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setIdPoint(int idPoint) {
        this.idPoint = idPoint;
    }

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

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setIdDresseur(int idDresseur) {
        this.idDresseur = idDresseur;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getDistance() {
        return distance;
    }

    public int getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(int confirmation) {
        this.confirmation = confirmation;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public Dresseur getDresseur() {
        return dresseur;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
     * Reads keys in order and stops at the first missing or mistyped one, only printing the error.
     * Fields read before that key keep their new values.
     */
    public void FromJson(JSONObject json) {
        try {
            idLocation = json.getInt("idLocation");
            idType = json.getInt("idType");
            idPoint = json.getInt("idPoint");
            title = json.getString("title");
            description = json.getString("description");
            address = json.getString("address");
            latitude = json.getDouble("latitude");
            longitude = json.getDouble("longitude");
            creationDate = json.getString("creationDate");
            distance = json.getString("distance");
            confirmation = json.getInt("confirmation");
            // pokemon is created before its key is read. If "pokemon" is absent, it ends as an
            // empty Pokemon while dresseur stays null on a fresh object.
            pokemon = new Pokemon();
            // Pokemon.FromJson catches its own errors, so a bad key inside the nested object does
            // not stop this parse.
            pokemon.FromJson(json.getJSONObject("pokemon"));
            dresseur = new Dresseur();
            dresseur.FromJson(json.getJSONObject("dresseur"));
            // Copied only after dresseur is parsed, so ToJson later sends the trainer id taken
            // from the response.
            idDresseur = dresseur.getIdDresseur();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Ce qui est envoyé au serveur pour un nouveau signalement
    public JSONObject ToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("idType", idType);
            json.put("idPoint", idPoint);
            json.put("title", title);
            json.put("description", description);
            json.put("address", address);
            // JSONObject.put rejects a NaN or infinite double with JSONException, and the
            // remaining keys are then absent from the returned object.
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("idDresseur", idDresseur);
            json.put("creationDate", creationDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
