/*
 * Mutable record of one required document: its code, its display name, a mandatory flag held as an
 * int, and whether it has been captured, which is false until set.
 */
package bd.com.leads.verifid.models;

import java.io.Serializable;

/**
 * A document the chosen product needs. Serializable: it travels as an Intent extra.
 */
public class Document implements Serializable {
    private String docuemntCode;
    private String documentName;
    private int mandetoryFlag;
    private boolean docCaptured;

    public String getDocuemntCode() { return docuemntCode; }
    public void setDocuemntCode(String docuemntCode) { this.docuemntCode = docuemntCode; }
    public String getDocumentName() { return documentName; }
    public void setDocumentName(String documentName) { this.documentName = documentName; }
    public int getMandetoryFlag() { return mandetoryFlag; }
    public void setMandetoryFlag(int mandetoryFlag) { this.mandetoryFlag = mandetoryFlag; }
    public boolean isDocCaptured() { return docCaptured; }
    public void setDocCaptured(boolean docCaptured) { this.docCaptured = docCaptured; }

    /**
     * This is the text an ArrayAdapter would show for the item, and it is null when no name was
     * set.
     */
    @Override
    public String toString() { return documentName; }
}
