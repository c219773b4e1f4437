/*
 * Holds one message entry from the GetReceiverMessages reply, carrying the sender and receiver
 * sides, the linked product and the read state as strings. Gson fills the fields by their exact
 * names, and each getter and setter only reads or replaces one field.
 */
package app.classic.com.model;

public class GetReceiverMessages {
    /**
     * Field names double as JSON keys, so the lowercase start of loginUserId must match the reply
     * as it is; it has no accessor, so only code in this package can reach it.
     */
    String Id , ProductId ,ProductTitle ,SenderId ,SenderUserName ,ReceiverId,ReceiverUserName ,TextMessage ,IsRead ,AddedOnDateEN ,SenderFullPhone ,
    AddedOnDateAR ,UnreadMessageCount ,ProductUserId ,loginUserId ,ReceiverFullPhone;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSenderUserName() {
        return SenderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        SenderUserName = senderUserName;
    }

    public String getSenderFullPhone() {
        return SenderFullPhone;
    }

    public void setSenderFullPhone(String senderFullPhone) {
        SenderFullPhone = senderFullPhone;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getReceiverUserName() {
        return ReceiverUserName;
    }

    public void setReceiverUserName(String receiverUserName) {
        ReceiverUserName = receiverUserName;
    }

    public String getTextMessage() {
        return TextMessage;
    }

    public void setTextMessage(String textMessage) {
        TextMessage = textMessage;
    }

    /**
     * IsRead stays text, so callers deciding between read and unread must compare it themselves
     * and allow for null.
     */
    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getAddedOnDateEN() {
        return AddedOnDateEN;
    }

    public void setAddedOnDateEN(String addedOnDateEN) {
        AddedOnDateEN = addedOnDateEN;
    }

    public String getAddedOnDateAR() {
        return AddedOnDateAR;
    }

    public void setAddedOnDateAR(String addedOnDateAR) {
        AddedOnDateAR = addedOnDateAR;
    }

    /**
     * UnreadMessageCount is a string, so it needs parsing before any arithmetic and may be empty
     * or null.
     */
    public String getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(String unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    /**
     * ProductUserId is kept apart from SenderId and ReceiverId, and nothing here relates it to
     * either of them.
     */
    public String getProductUserId() {
        return ProductUserId;
    }

    public void setProductUserId(String productUserId) {
        ProductUserId = productUserId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        ProductTitle = productTitle;
    }

    public String getReceiverFullPhone() {
        return ReceiverFullPhone;
    }

    public void setReceiverFullPhone(String receiverFullPhone) {
        ReceiverFullPhone = receiverFullPhone;
    }
}
