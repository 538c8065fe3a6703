/*
 * Static access point returning the shared ConnectionDialog singleton.
 */
package unnamed;

/**
 * dialog生成器
 */
public class DialogProvider {

    /**
     * 获取弹窗管理器
     */
    public static ConnectionDialog getDialogManager() {
        return ConnectionDialog.getInstance();
    }
}
