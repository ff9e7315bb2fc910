package bd.com.leads.verifid.models;

/**
 * The fixed names under which the captured images are stored (and uploaded from).
 */
public enum PhotoNameEnum {
    NID_CARD_FRONT_SIDE("nid_card_front_side.jpg"),
    NID_CARD_BACK_SIDE("nid_card_back_side.jpg"),
    USER_PHOTO("user_photo.jpg"),
    SIGNATURE("signature.jpg"),
    NOMINEE("nominee.jpg"),
    DOCUMENT_IMAGE("document_image.jpg");

    private final String fileName;

    PhotoNameEnum(String fileName) { this.fileName = fileName; }

    @Override
    public String toString() { return fileName; }
}
