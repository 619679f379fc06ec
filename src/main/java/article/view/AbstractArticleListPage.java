/*
 * Base for paged article lists: the list machinery requests rows through loadItems, which asks the
 * subclass's loadArticles for a range and hands the answer back as a ListProvider. Each row's id,
 * title, excerpt and cover image are read from the ArticleResource fields through protected hooks.
 * Tapping a row opens an ArticleDetailPage for that article and then reports the article id to the
 * tap callback.
 */
package article.view;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.format.ImageUtils.ImageResource;
import app.json.ListProvider;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import app.resourcelist.ImageRowPage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import paging.ListCallback;

public abstract class AbstractArticleListPage extends ImageRowPage {


    AbstractArticleListPage(MainViewController controller) {
        super(controller);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.RESOURCE_LISTING;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.articleListTitle;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        // If the tapped row carries no article, it returns without opening a page or calling the
        // callback.
        setItemListener(new ItemCallback() {
            @Override
            public void onResult(Object uibParamsObject, ActionCallback callback) {
                openArticle((AbstractUIBParams) uibParamsObject, callback);
            }

            public void openArticle(AbstractUIBParams uibParams, ActionCallback callback) {
                ArticleResource article = (ArticleResource) AbstractUIBParams.getAssociatedObject(uibParams);

                if (article == null) return;

                // The detail page is opened first, and only then is the callback given the article
                // id as its extra.
                openPage(new ArticleDetailPage(mainView, article.id));

                callback.executeWithExtra(article.id);
            }
        });
    }

    /**
     * Implementations must pass an SLMAPIRequestResult to callback.result, because loadItems casts
     * whatever arrives to that type and its resource to ListProvider.
     */
    protected abstract void loadArticles(int startPosition, int itemsCount, String filterByText, ResultCallback callback);

    @Override
    protected long getItemId(AbstractResource item) {
        return getArticleId((ArticleResource) item);
    }

    @Override
    protected void loadItems(int startPosition, int itemsCount, String filterByText, final ListCallback callback) {
        loadArticles(startPosition, itemsCount, filterByText, new ResultCallback() {
            public void handleResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
                callback.setResult((ListProvider) result.resource);
            }

            @Override
            public void result(Object result) {
                handleResult((SLMAPIWebServiceCaller.SLMAPIRequestResult) result);
            }
        });
    }

    /**
     * These protected hooks let a subclass change what a row shows without touching the generic
     * overrides above.
     */
    protected long getArticleId(ArticleResource item) {
        return item.id;
    }

    @Override
    protected String getDescription(AbstractResource item) {
        return getExcerpt((ArticleResource) item);
    }

    @Override
    protected ImageResource getImage(AbstractResource item) {
        return getCoverImage((ArticleResource) item);
    }

    @Override
    protected String getTitle(AbstractResource item) {
        // The cast picks the ArticleResource overload below; without it this call would resolve to
        // this method again and recurse.
        return getTitle((ArticleResource) item);
    }

    protected String getExcerpt(ArticleResource item) {
        return item.content_excerpt;
    }

    protected ImageResource getCoverImage(ArticleResource item) {
        return new ImageResource(item.cover_image_url);
    }

    protected String getTitle(ArticleResource item) {
        return item.title;
    }
}
