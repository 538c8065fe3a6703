/*
 * Always returns a PresenterImpl; the isOverSea argument does not change the result.
 */
package unnamed;

import android.content.Context;

public class PresenterFactory {
    public static Presenter createPresenter(boolean isOverSea, RepositoryCallback repo,Context context) {
        return new PresenterImpl(repo,context);
    }
}
