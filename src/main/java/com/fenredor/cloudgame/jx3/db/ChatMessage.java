/*
 * Plain holder for one chat history row, filled through setters; only the content is read back
 * through a getter.
 */
package com.fenredor.cloudgame.jx3.db;

/**
 * A line of the in-game chat input history (the chat table of AccountDbHelper).
 */
public class ChatMessage {
    private int id;
    private String name;
    private String content;
    /**
     * Milliseconds, as in the table's writeTime column.
     */
    private long writeTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }
}
