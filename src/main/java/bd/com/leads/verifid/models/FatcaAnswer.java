package bd.com.leads.verifid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * All FATCA answers of a customer, sent together. It is a FatcaAnswersRequest too, so it may be
 * looked up in a list of answers.
 */
public class FatcaAnswer extends FatcaAnswersRequest {
    private List<FatcaAnswersRequest> fatkaAnswers = new ArrayList<>();

    public List<FatcaAnswersRequest> getFatkaAnswers() { return fatkaAnswers; }
    public void setFatkaAnswers(List<FatcaAnswersRequest> fatkaAnswers) { this.fatkaAnswers = fatkaAnswers; }
}
