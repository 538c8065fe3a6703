/*
 * Holds a stream channel's display name and id as a plain bean; fields start null and are stored
 * as given.
 */
package unnamed;

/**
 * A stream channel.
 */
public class ChannelItem {
    private String name;
    private String channelId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
