/*
 * Holds a list of RelatedItem objects; the getter returns the stored list itself, or null if none
 * was set.
 */
package unnamed;

import java.util.List;

public class RelatedResult{

	private static final String TAG = LogUtil.tag(RelatedResult.class);

	private List<RelatedItem> relatedItems;

	public List<RelatedItem> getRelatedItems () {
		return relatedItems;
	}

	public void setRelatedItems(List<RelatedItem> relatedItems){
		this.relatedItems = relatedItems;
	}

}
