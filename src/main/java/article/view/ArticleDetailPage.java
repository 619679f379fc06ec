/*
 * Shows one article, fetched by id. Adding the view triggers a refresh, which shows a wait view
 * and a loading title, then requests the article. A null resource closes the page with the HTTP
 * response code. Otherwise the content is shown on the UI thread and onComplete runs.
 */
package article.view;

import android.view.View;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.analytics.Screen;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

public class ArticleDetailPage extends SubPage {

    /**
     * Set in initComponents; showArticle reads it, so initComponents must run before a fetch
     * result is shown.
     */
    private RERichTextView contentView;

    private final long articleId;


    public ArticleDetailPage(MainViewController controller, long articleId) {
        super(controller);

        this.articleId = articleId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.RESOURCE_DETAILS;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        refreshUI();
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return articleId;
    }

    @Override
    public String getPageUniqueID() {
        // The id is appended so pages for different articles get distinct ids, for example a base
        // id "X" with articleId 42 gives "X42".
        return super.getPageUniqueID() + articleId;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.articleDetailsTitle;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.articleDetailsLayout;
    }

    @Override
    protected void initComponents(View view) {
        contentView = (RERichTextView) view.findViewById(ResourceIds.articleContentText);
    }

    @Override
    protected void refreshUIImpl(final Runnable onComplete) {
        setWaitViewVisible(true);
        setTitleComponentText(ResourceIds2.loadingTitle);

        controller.getWebServiceManager().getArticleResourceById(articleId, new GetRequestCallBack() {
            @Override
            protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult apiRequestResult) {

                // A missing article, whatever the cause, is treated as an HTTP failure; on this
                // path the page closes and onComplete is not run.
                final ArticleResource article = (ArticleResource) apiRequestResult.resource;

                if (article == null) {
                    closeSubPageWithHttpErrorCode(apiRequestResult.getHttpResponseCode());
                    return;
                }

                // View changes are posted through runOnUiThread, and onComplete runs only after
                // the article is on screen.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showArticle(article);
                        onComplete.run();
                    }
                });
            }
        });
    }

    private void showArticle(ArticleResource article) {
        // Link clicks inside the content are tagged with this article's id for analytics.
        contentView.setLinkClickAnalyticsExtraInt(articleId);

        contentView.setContent(article.content);

        // Replaces the loading title set at the start of the refresh.
        setTitleComponentText(ResourceIds2.articleDetailsTitle);

        setWaitViewVisible(false);
    }
}
