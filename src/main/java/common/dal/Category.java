/*
 * Holds one category parsed from server JSON, together with its list of DetailCategory entries.
 * FromJson fills the scalar fields, then builds the detail list by handing each array element to
 * DetailCategory.FromJson.
 */
package common.dal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    private int idCategory;
    private String name;
    private String marker;
    private String icone;
    private ArrayList<DetailCategory> detailCategory;

    public ArrayList<DetailCategory> getDetailCategory() {
        return detailCategory;
    }

    public void setDetailCategory(ArrayList<DetailCategory> detailCategory) {
        this.detailCategory = detailCategory;
    }

    public int getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(int idCategory) {
        this.idCategory = idCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    /**
     * Fields are assigned one by one, so a missing key stops parsing midway. With no "detail"
     * array, for example, idCategory, name, icone and marker take the new values, while
     * detailCategory keeps its previous value (null on a fresh object). The exception is only
     * logged.
     */
    public void FromJson(JSONObject json) {
        try {
            idCategory = json.getInt("idCategory");
            name = json.getString("name");
            icone = json.getString("icone");
            marker = json.getString("marker");

            ArrayList<DetailCategory> detailcategoriesList = new ArrayList<DetailCategory>();
            JSONArray jaDetailCategory = json.getJSONArray("detail");
            for (int h = 0; h <jaDetailCategory.length() ; h++) {
                JSONObject c = jaDetailCategory.getJSONObject(h);
                DetailCategory dc = new DetailCategory();
                dc.FromJson(c);
                detailcategoriesList.add(dc);
            }
            // The list is swapped in only after the loop ends; an empty "detail" array gives an
            // empty list, not null. An element missing its own keys is still added, because
            // DetailCategory.FromJson catches its errors itself.
            this.setDetailCategory(detailcategoriesList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
