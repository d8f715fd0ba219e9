package com.telrilor.telrilor.util;

/**
 * One chat message, and one chat contact (name, to, toToken; reply marks a group or an introduced contact).
 * Written to the chat database and kept with Gson, so its bean properties are the stored keys.
 */
public class Model_Chat {
    private String message;
    private String name;
    private long timestamp;
    private String from;
    private String to;
    private String toToken;
    private boolean reply;
    private String replyMessage;
    private String replyUser;

    public Model_Chat() {
    }

    public Model_Chat(String message, String name, long timestamp, String from, String to, String toToken,
                      boolean reply, String replyMessage, String replyUser) {
        this.message = message;
        this.name = name;
        this.timestamp = timestamp;
        this.from = from;
        this.to = to;
        this.toToken = toToken;
        this.reply = reply;
        this.replyMessage = replyMessage;
        this.replyUser = replyUser;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public String getReplyUser() {
        return replyUser;
    }
}
