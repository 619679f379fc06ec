/*
 * Hosts rich text inside a FrameLayout by delegating to a renderer chosen once at construction
 * from the richTextViewUseRecycler styled attribute. It uses a recycler-based renderer by default,
 * or a UI-block container renderer when the attribute is false. The renderer inflates its own
 * layout into this view, and the content, analytics extra and long-click listener are all
 * forwarded to it. The extra and listener are read only when content is bound, so they must be set
 * before setContent to reach the rows.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import app.resources2.ResourceIds3;

public class RERichTextView extends FrameLayout {
    private final RichTextRenderer renderer;

    public RERichTextView(@NonNull Context context) {
        super(context);
        renderer = createRenderer(context, null, this);
    }

    public RERichTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        renderer = createRenderer(context, attrs, this);
    }

    public RERichTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderer = createRenderer(context, attrs, this);
    }

    private static RichTextRenderer createRenderer(Context context, AttributeSet attrs, FrameLayout container) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, ResourceIds3.richTextView, 0, 0);

        boolean useNewImpl = true;
        // If reading the attribute fails, the error is printed and the default of true stays;
        // recycle in the finally block runs either way.
        try {
            useNewImpl = attributes.getBoolean(ResourceIds3.richTextViewUseRecycler, true);
        }catch (Throwable t) {
            t.printStackTrace();
        }finally {
            attributes.recycle();
        }

        if (useNewImpl) {
            return new RecyclerRichTextRenderer(context, container);
        }else{
            return new UIBlocksRichTextRenderer(context, container);
        }
    }

    @UiThread
    public void setContent(@Nullable ReadyRichText content) {
        renderer.bindContent(content);
    }

    public void setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
        renderer.setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        // The listener is also passed to the renderer so that text rows built afterwards get the
        // same listener.
        super.setOnLongClickListener(l);
        renderer.setLongClickListener(l);
    }
}
