package unnamed;

/**
 * Eight arguments joined by ">>" in order param1 to param8; any null field is written as "null".
 */
public class CmdCode224 extends Device.Message2 {
    public String param1;
    public String param2;
    public String param3;
    public String param4;
    public String param5;
    public String param6;
    public String param7;
    public String param8;

    public CmdCode224() {
        this.cmdCode = 224;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + param1 + ">>" + param2 + ">>" + param3 + ">>" + param4 + ">>" + param5 + ">>" + param6 + ">>" + param7 + ">>" + param8);
    }

}
