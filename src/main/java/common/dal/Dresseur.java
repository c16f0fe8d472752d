/*
 * Data holder for a Dresseur profile as returned by the server, with one getter and setter per
 * field. FromJson copies the fields from one element of the server's Dresseur array. LoginMgr
 * stores the result in MyApps.dresseur and saves the raw JSON to a file. CheckPokemonService
 * rebuilds a Dresseur from that file to get the ID it sends with each location report.
 */
package common.dal;

import org.json.JSONException;
import org.json.JSONObject;

public class Dresseur {
    private int idDresseur;
    private String name;
    private int genre;
    private String imgGenre;
    private String email;
    private int nbPokemon;
    private int nbPokeStop;
    private int nbArene;
    private int nbMore;
    private int nbLess;
    private int reputation;
    private int points;
    private String creationDate;
    private int binValue;

    public int getIdDresseur() {
        return idDresseur;
    }

    public void setIdDresseur(int idDresseur) {
        this.idDresseur = idDresseur;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public String getImgGenre() {
        return imgGenre;
    }

    public void setImgGenre(String imgGenre) {
        this.imgGenre = imgGenre;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getNbPokemon() {
        return nbPokemon;
    }

    public void setNbPokemon(int nbPokemon) {
        this.nbPokemon = nbPokemon;
    }

    public int getNbPokeStop() {
        return nbPokeStop;
    }

    public void setNbPokeStop(int nbPokeStop) {
        this.nbPokeStop = nbPokeStop;
    }

    public int getNbArene() {
        return nbArene;
    }

    public void setNbArene(int nbArene) {
        this.nbArene = nbArene;
    }

    public int getNbMore() {
        return nbMore;
    }

    public void setNbMore(int nbMore) {
        this.nbMore = nbMore;
    }

    public int getNbLess() {
        return nbLess;
    }

    public void setNbLess(int nbLess) {
        this.nbLess = nbLess;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public int getBinValue() {
        return binValue;
    }

    public void setBinValue(int binValue) {
        this.binValue = binValue;
    }

    /**
     * Keys are read in the listed order, and getInt or getString throws on a missing key, so
     * parsing stops at the first gap. If "email" is absent, for example, idDresseur, name, genre
     * and imgGenre are updated, while email and every later field keep their earlier values (0 or
     * null on a new object). The exception is logged and not rethrown. getInt also accepts numeric
     * strings such as "12", because org.json converts them.
     */
    public void FromJson(JSONObject json) {
        try {
            idDresseur = json.getInt("idDresseur");
            name = json.getString("name");
            genre = json.getInt("genre");
            imgGenre = json.getString("imgGenre");
            email = json.getString("email");
            nbPokemon = json.getInt("nbPokemon");
            nbPokeStop = json.getInt("nbPokeStop");
            nbArene = json.getInt("nbArene");
            nbMore = json.getInt("nbMore");
            nbLess = json.getInt("nbLess");
            reputation = json.getInt("reputation");
            points = json.getInt("points");
            creationDate = json.getString("creationDate");
            binValue = json.getInt("binValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
