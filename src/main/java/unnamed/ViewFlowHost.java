/*
 * Contract for hosts of a ViewFlow: receive the flow and its scroll changes.
 */
package unnamed;

import com.ralsadex.tcast.view.ViewFlow;

public interface ViewFlowHost extends ViewFlow.FlowListener{
    public void setViewFlow(ViewFlow viewFlow);
    public void onScrollChanged(int l, int t, int oldl, int oldt);
    
}
