/*
 * Splits a fetched function configuration into two static lookup tables keyed by function id:
 * items of the "ads_android" group go into adsFunctions, items of "function_android" into
 * androidFunctions. parseConfig reads only the first element of the response list and skips groups
 * whose function list is null or empty. Entries accumulate across calls, and a repeated id
 * overwrites the earlier item. isFunctionSupported is false until some parse has put an entry
 * under "201" into androidFunctions.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionRegistry {
    public static Map<String,FunctionConfig.FunctionItem> adsFunctions = new HashMap<>();
    public static Map<String,FunctionConfig.FunctionItem> androidFunctions = new HashMap<>();

    public static void parseConfig(List response){
        if(response == null || response.size()<=0){
            return;
        }
        // Only element 0 is read; an element that is not a FunctionConfig makes this cast throw
        // ClassCastException.
        FunctionConfig functionConfig = (FunctionConfig)response.get(0);
        if(functionConfig == null || functionConfig.getData()==null|| functionConfig.getData().size()<=0){
            return;
        }
        List<FunctionConfig.Data> data  = functionConfig.getData();
        if(data!=null && data.size()>0){
            for(int i=0;i<data.size();i++){
                // Group names are matched exactly and case-sensitively; any other group is
                // ignored.
                if(data.get(i).getGroup().equals("ads_android")){
                    FunctionConfig.Data functions = data.get(i);
                    if(functions == null ||functions.getFunction() == null || functions.getFunction().size()<=0){
                        continue;
                    }
                    List<FunctionConfig.FunctionItem> functionItems = functions.getFunction();
                    for(FunctionConfig.FunctionItem item : functionItems){
                        adsFunctions.put(item.getFunctionId(),item);
                    }
                }else
                if(data.get(i).getGroup().equals("function_android")){
                    FunctionConfig.Data functions = data.get(i);
                    if(functions == null ||functions.getFunction() == null || functions.getFunction().size()<=0){
                        continue;
                    }
                    List<FunctionConfig.FunctionItem> functionItems = functions.getFunction();
                    for(FunctionConfig.FunctionItem item : functionItems){
                        androidFunctions.put(item.getFunctionId(),item);
                    }
                }
            }
        }
    }

    public static boolean isFunctionSupported(){
        return androidFunctions!=null && androidFunctions.size()>0 && androidFunctions.get("201")!= null;
    }
}
