/*
 * Mutable answer record. The answer is an int that starts at 0, so an answer that was never set
 * reads the same as a no.
 */
package bd.com.leads.verifid.models;

/**
 * A customer's answer (1 yes, 0 no) to one FATCA question.
 */
public class FatcaAnswersRequest {
    private long trackingNo;
    /**
     * Text, like the id of Fatca.
     */
    private String questionId = "";
    private int answer;

    public long getTrackingNo() { return trackingNo; }
    public void setTrackingNo(long trackingNo) { this.trackingNo = trackingNo; }
    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public int getAnswer() { return answer; }
    public void setAnswer(int answer) { this.answer = answer; }
}
