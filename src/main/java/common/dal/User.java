package common.dal;

public class User {
    private String pseudo;
    private String mail;

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
