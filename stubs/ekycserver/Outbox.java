// Stand-in for the bank's eKYC server (part of the local replacement in stubs/ekycserver):
// the SMS and mail gateway. Messages are logged and kept here for tests to read.
package ekycserver;

import java.util.ArrayList;
import java.util.List;

public final class Outbox {

    /** One message handed to the gateway; code is the verification code it carries, or null. */
    public record Message(String to, String code, String text) {}

    private final List<Message> sent = new ArrayList<>();

    synchronized void send(String to, String code, String text) {
        sent.add(new Message(to, code, text));
        System.out.println("[outbox] to " + to + ": " + text);
    }

    /** The last verification code sent to a mobile number or email address, or null. */
    public synchronized String lastCode(String to) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            Message m = sent.get(i);
            if (m.code() != null && m.to().equalsIgnoreCase(to)) return m.code();
        }
        return null;
    }

    /** The text of the last message sent to a mobile number or email address, or null. */
    public synchronized String lastMessage(String to) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).to().equalsIgnoreCase(to)) return sent.get(i).text();
        }
        return null;
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(sent);
    }
}
