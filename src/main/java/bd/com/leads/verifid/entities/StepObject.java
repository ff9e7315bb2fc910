/*
 * Holds one step row. The constructor sets every field, and afterwards only the subtitle and the
 * sequence number can change.
 */
package bd.com.leads.verifid.entities;

/**
 * One onboarding step row: title, icon, subtitle, done mark, display order and its RequestType code.
 */
public class StepObject {
    private String stepTitle;
    private int stepImage;
    private String stepSubTitle;
    private boolean stepCheckBox;
    private int stepSeqNo;
    /**
     * This is the kind of code SubTitleSetter.setSubTitle switches on, and codes outside its list
     * map to "Completed".
     */
    private int stepId;

    public StepObject(String stepTitle, int stepImage, String stepSubTitle, boolean stepCheckBox, int stepSeqNo, int stepId) {
        this.stepTitle = stepTitle;
        this.stepImage = stepImage;
        this.stepSubTitle = stepSubTitle;
        this.stepCheckBox = stepCheckBox;
        this.stepSeqNo = stepSeqNo;
        this.stepId = stepId;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public int getStepImage() {
        return stepImage;
    }

    public String getStepSubTitle() {
        return stepSubTitle;
    }

    /**
     * Stores whatever it is given, null included, and getStepSubTitle hands it back unchanged.
     */
    public void setStepSubTitle(String stepSubTitle) {
        this.stepSubTitle = stepSubTitle;
    }

    /**
     * There is no setter, so marking a step done means building a new StepObject.
     */
    public boolean getStepCheckBox() {
        return stepCheckBox;
    }

    public int getStepSeqNo() {
        return stepSeqNo;
    }

    public void setStepSeqNo(int stepSeqNo) {
        this.stepSeqNo = stepSeqNo;
    }

    public int getStepId() {
        return stepId;
    }
}
