package unnamed;

/**
 * 协议包。
 */
public class ProtocolPacket {
    // 包内容
    private String content;
    // 包标志
    private boolean flag;
    
    /**
     * 获取包内容
     *
     * @return 包内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置包内容
     *
     * @param content 包内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Request150 sets this false; what the flag means is left to the writer that reads it.
     */
    public boolean getFlag(){
        return this.flag;
    }

    /**
     * 设置包标志
     *
     * @param flag 包标志
     */
    public void setFlag(boolean flag){
        this.flag = flag;
    }
}
