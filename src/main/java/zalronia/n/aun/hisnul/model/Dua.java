/*
 * Fields are set only in the constructor and have no setters, so a Dua never changes once built.
 */
package zalronia.n.aun.hisnul.model;

/**
 * One row of the dua table as the loaders return it.
 */
public class Dua {
    private int id;
    private boolean fav;
    private String arDua;
    private String enTranslation;
    private String enReference;

    /**
     * Arguments follow the dua table's column order, leaving out group_id, which Dua does not
     * keep.
     */
    public Dua(int id, boolean fav, String arDua, String enTranslation, String enReference) {
        this.id = id;
        this.fav = fav;
        this.arDua = arDua;
        this.enTranslation = enTranslation;
        this.enReference = enReference;
    }

    public int getId() {
        return id;
    }

    public boolean isFav() {
        return fav;
    }

    public String getArDua() {
        return arDua;
    }

    public String getEnTranslation() {
        return enTranslation;
    }

    public String getEnReference() {
        return enReference;
    }
}
