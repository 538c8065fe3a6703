/*
 * Bean tree for the function config: a list of Data groups, each with a group name and its
 * FunctionItem list, where each item holds only an id string.
 */
package unnamed;

import java.util.List;

/**
 * The function-code config: groups ("function_android", "ads_android") of function ids.
 */
public class FunctionConfig {
    /**
     * Null until set; getData returns the stored list itself, so changes to it are visible here.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String group;
        private List<FunctionItem> function;

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public List<FunctionItem> getFunction() {
            return function;
        }

        public void setFunction(List<FunctionItem> function) {
            this.function = function;
        }
    }

    public static class FunctionItem {
        /**
         * Kept as a string; this class does not parse it.
         */
        private String functionId;

        public String getFunctionId() {
            return functionId;
        }

        public void setFunctionId(String functionId) {
            this.functionId = functionId;
        }
    }
}
