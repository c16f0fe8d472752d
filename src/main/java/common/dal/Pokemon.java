/*
 * Holds a Pokemon's id, name and image address, set one by one or from a JSON object.
 */
package common.dal;

import org.json.JSONException;
import org.json.JSONObject;

public class Pokemon {
    private int idPokemon;
    private String name;
    private String image;

    public int getIdPokemon() {
        return idPokemon;
    }

    public void setIdPokemon(int idPokemon) {
        this.idPokemon = idPokemon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A missing key stops the parse there. Earlier fields keep their new values and the error is
     * only printed.
     */
    public void FromJson(JSONObject json) {
        try {
            idPokemon = json.getInt("idPokemon");
            name = json.getString("name");
            image = json.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
