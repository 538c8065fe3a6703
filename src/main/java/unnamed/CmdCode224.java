package unnamed;

/**
 * Eight arguments joined by ">>" in order runType to playerType; any null field is written as "null".
 */
public class CmdCode224 extends Device.Message {
    public String runType;
    public String playerName;
    public String apkUrl;
    public String packageName;
    public String className;
    public String action;
    public String title;
    public String playerType;

    public CmdCode224() {
        this.cmdCode = 224;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + runType + ">>" + playerName + ">>" + apkUrl + ">>" + packageName + ">>" + className + ">>" + action + ">>" + title + ">>" + playerType);
    }

}
