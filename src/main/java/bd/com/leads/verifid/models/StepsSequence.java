package bd.com.leads.verifid.models;

/**
 * Position of one onboarding step (stepId = RequestType code) in a sequence; a null stepSeqNo hides it.
 */
public class StepsSequence {
    private int stepId;
    private Integer stepSeqNo;

    public int getStepId() { return stepId; }
    public void setStepId(int stepId) { this.stepId = stepId; }
    public Integer getStepSeqNo() { return stepSeqNo; }
    public void setStepSeqNo(Integer stepSeqNo) { this.stepSeqNo = stepSeqNo; }
}
