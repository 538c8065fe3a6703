package unnamed;

/**
 * The update server's answer: how to update and the file.
 */
public class UpdateResult {
    /**
     * Kept as the server's string, with no check against known values; upgradeFile starts null
     * until set.
     */
    private String silenceType;
    private UpgradeFile upgradeFile;

    public String getSilenceType() {
        return silenceType;
    }

    public void setSilenceType(String silenceType) {
        this.silenceType = silenceType;
    }

    public UpgradeFile getUpgradeFile() {
        return upgradeFile;
    }

    public void setUpgradeFile(UpgradeFile upgradeFile) {
        this.upgradeFile = upgradeFile;
    }
}
