/*
 * Describes one player source bound by Jackson: its name, the player name, a package URL, a run
 * type, a package and class name, and an action. Each is read by its JSON key and exposed through
 * a getter and a setter.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class PlayerSource {
    @JsonProperty("sourcename")
    private String sourcename;
    /**
     * Bound from JSON key "sourceId" but reached only through getPlayertype and setPlayertype. No
     * accessor is named after the field.
     */
    @JsonProperty("sourceId")
    private String sourceId;
    @JsonProperty("playername")
    private String playername;
    @JsonProperty("apkurl")
    private String apkurl;
    @JsonProperty("runtype")
    private String runtype;
    @JsonProperty("packgename")
    private String packgename;
    @JsonProperty("classname")
    private String classname;
    @JsonProperty("action")
    private String action;

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    /**
     * Returns the sourceId field. The name differs from the JSON key "sourceId".
     */
    public String getPlayertype() {
        return sourceId;
    }

    /**
     * Writes the sourceId field, so a value set here is what getPlayertype returns and what
     * toString prints as playertype.
     */
    public void setPlayertype(String playertype) {
        this.sourceId = playertype;
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getRuntype() {
        return runtype;
    }

    public void setRuntype(String runtype) {
        this.runtype = runtype;
    }

    public String getPackgename() {
        return packgename;
    }

    public void setPackgename(String packgename) {
        this.packgename = packgename;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Prints every field as key=value pairs separated by semicolons. sourceId appears under
        // the label playertype and sourcename comes last.
        return "{playertype=" + sourceId + ";playername=" + playername + ";apkurl=" + apkurl
                + ";runtype=" + runtype + ";packgename=" + packgename + ";classname=" + classname
                + ";action=" + action + ";sourcename=" + sourcename + "}";
    }
}
