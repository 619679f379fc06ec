/*
 * Lists the articles of one store source by passing its id to the shared list page's paged loader.
 */
package article.view;

import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

public class ArticleFeedPage extends AbstractArticleListPage {

    private final long sourceId;


    public ArticleFeedPage(MainViewController controller, long sourceId) {
        super(controller);

        this.sourceId = sourceId;
    }

    @Override
    protected void loadArticles(int startPosition, int itemsCount, String filterByText, final ResultCallback callback) {
        // Each requested range and text filter goes to the store article endpoint with the fixed
        // sourceId, and the raw request result is relayed unchanged.
        controller.getWebServiceManager().getArticleResourcesForStore(sourceId, startPosition, itemsCount, filterByText, new GetRequestCallBack() {
            @Override
            protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult apiRequestResult) {
                callback.result(apiRequestResult);
            }
        });
    }
}
