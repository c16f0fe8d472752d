/*
 * Holds one sub-entry of a Category, read by FromJson. If "idDetailCategory" is present but "name"
 * is missing, the id is set, name keeps its prior value and the error is only logged.
 */
package common.dal;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCategory {
    private int idDetailCategory;
    private String name;

    public int getIdDetailCategory() {
        return idDetailCategory;
    }

    public void setIdDetailCategory(int idDetailCategory) {
        this.idDetailCategory = idDetailCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void FromJson(JSONObject json) {
        try {
            idDetailCategory = json.getInt("idDetailCategory");
            name = json.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
