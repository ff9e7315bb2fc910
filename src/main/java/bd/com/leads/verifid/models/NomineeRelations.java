package bd.com.leads.verifid.models;

/**
 * The gender a nominee relationship implies, as a position in the gender spinner (1 M, 2 F, 3 T
 * after the placeholder). SELECT_ANY (position 0) leaves the choice to the user.
 */
public enum NomineeRelations {
    FATHER("Father", 1),
    MOTHER("Mother", 2),
    HUSBAND("Husband", 1),
    WIFE("Wife", 2),
    SON("Son", 1),
    DAUGHTER("Daughter", 2),
    BROTHER("Brother", 1),
    SISTER("Sister", 2),
    SELECT_ANY("Other", 0);

    private final String relation;
    private final int gender;

    NomineeRelations(String relation, int gender) {
        this.relation = relation;
        this.gender = gender;
    }

    public String getRelation() { return relation; }

    public int getGender() { return gender; }

    /**
     * The entry for a relationship name (case ignored), or null when none matches.
     */
    public static NomineeRelations fromRelation(String relation) {
        for (NomineeRelations r : values()) {
            if (r.relation.equalsIgnoreCase(relation)) return r;
        }
        return null;
    }
}
