/*
 * Renders one favorite tile: a card with an optional colored circle, a square web image, a title
 * and a transparent overlay button that takes the clicks and the accessibility label. Two negative
 * obj_id sentinels stand for the add-favorite and get-started placeholder tiles, and the helpers
 * branch on them; any other id is read as a campus link. applyParams looks up the page navigator
 * and hands it to setUserFavorite. That method first computes elevation, circle color, image size,
 * image URL, title and click listener, then pushes them onto the views cached by initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.MainViewController;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.favorites2.EditUserFavoritesPage;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import action.Action;

public class UIBUserFavorite extends AbstractUIB<UIBUserFavorite.Params> {
    /**
     * Sentinel obj_id values, package-visible so UIBUserFavorites can build placeholder favorites
     * with them; any other id is handled as a campus link.
     */
    final static int FAVORITE_ID_ADD_FAVORITE       = -2;
    final static int FAVORITE_ID_GET_STARTED        = -1;
    
    private CardView                    cardViewContainer;
    private ViewWithFlatScaledBackground colorizedCircle;
    private WebRoundImageView           imageView;
    private TextView                    textView;
    /**
     * Receives the click listener and the content description instead of the block's root view, so
     * taps and accessibility both go through this one view.
     */
    private View                        overlayButton;
    
    UIBUserFavorite(@NonNull Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibUserFavorite;
    }
    
    @Override
    protected void initView(View view) {
        cardViewContainer           = view.findViewById(ResourceIds.userFavoriteCardView);
        colorizedCircle             = view.findViewById(ResourceIds.userFavoriteColorizedCircle);
        imageView                   = view.findViewById(ResourceIds.userFavoriteImage);
        textView                    = view.findViewById(ResourceIds.userFavoriteText);
        overlayButton               = view.findViewById(ResourceIds.userFavoriteOverlayButton);
    }
    
    /**
     * Redirects listeners to the overlay button rather than the block's own view; passing null
     * clears click handling, which is what a null favorite produces.
     */
    @Override
    public void setOnClickListener(View.OnClickListener _onClickListener) {
        overlayButton.setOnClickListener(_onClickListener);
    }
    
    /**
     * The add-favorite tile sits flat with 0 elevation; every other tile, including a null
     * favorite, gets 2dp converted to pixels.
     */
    private float getCardViewElevation(@Nullable UserFavorite _userFavorite) {
        if (_userFavorite != null && _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
            return 0f;
        }
        return UiUtils.dpToPx(context, 2);
    }
    
    /**
     * Returning null hides the circle, for a null favorite and for the add tile; the get-started
     * tile and real favorites get distinct resource colors.
     */
    @Nullable
    private Integer getFavoriteBGColor(@Nullable UserFavorite _userFavorite) {
        if (_userFavorite == null) {
            return null;
        }
        
        if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
            return null;
            
        } else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED) {
            return UiUtils.getColor(context, ColorIds.favoriteGetStartedBackground);
            
        } else {
            return UiUtils.getColor(context, ColorIds.favoriteBackground);
        }
    }
    
    /**
     * Chooses the analytics action, one per tile kind, that the ClickListener in
     * getFavoriteOnClickListener is constructed with.
     */
    private static Action getFavoriteClickAnalyticsAction(@NonNull UserFavorite _userFavorite) {
        if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
            return AnalyticsAction.HOME_FAVORITE_ADD;
            
        } else if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED) {
            return AnalyticsAction.HOME_FAVORITE_GET_STARTED;
            
        } else {
            return AnalyticsAction.HOME_FAVORITE_CLICK;
        }
    }
    
    /**
     * Both placeholder kinds open the favorites editor page; a real favorite opens its campus
     * link, and nothing happens when the favorite's object is not a campus link.
     */
    private static void executeFavoriteClickAction(@NonNull MainViewController _mainView, @NonNull UserFavorite _userFavorite) {
        if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE ||
                _userFavorite.obj_id == FAVORITE_ID_GET_STARTED) {
            
            _mainView.openPage2(new EditUserFavoritesPage(_mainView));
            
        } else {
            CampusLink link = _userFavorite.getObjAsCampusLink();
            if (link != null) {
                CampusLinkListPage.openLink(_mainView, link);
            }
        }
    }
    
    /**
     * Placeholders and a null favorite use a 24dp icon, real favorites a 52dp image; the float
     * result is truncated to whole pixels when setUserFavorite applies it.
     */
    private float getFavoriteImageSize(@Nullable UserFavorite _userFavorite) {
        return UiUtils.dpToPx(context, _userFavorite == null || _userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE || _userFavorite.obj_id == FAVORITE_ID_GET_STARTED ? 24 : 52);
    }
    
    /**
     * Public and static so an image can be resolved without a block instance: placeholders map to
     * bundled drawables through ImageUtils.getDrawableUrl, real favorites to their campus link's
     * img_url, and null or non-link favorites to null.
     */
    @Nullable
    public static String getFavoriteImageURL(@Nullable UserFavorite _userFavorite) {
        if (_userFavorite == null) {
            return null;
        }
        
        if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
            return ImageUtils.getDrawableUrl(DrawableIds.favoriteAdd);
        }
        if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED) {
            return ImageUtils.getDrawableUrl(DrawableIds.favoriteGetStarted);
        }
        CampusLink link = _userFavorite.getObjAsCampusLink();
        return link == null ? null : link.img_url;
    }
    
    /**
     * Instance shortcut that supplies this block's context to the static overload.
     */
    @Nullable
    private String getFavoriteTitleText(@Nullable UserFavorite _userFavorite) {
        return getFavoriteTitleText(context, _userFavorite);
    }
    
    /**
     * Placeholders use localized strings; a real favorite shows its campus link's name, or null
     * when it has no link.
     */
    @Nullable
    public static String getFavoriteTitleText(@NonNull Context _context, @Nullable UserFavorite _userFavorite) {
        if (_userFavorite == null) {
            return null;
        }
        
        if (_userFavorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
            return _context.getString(ResourceIds2.addFavorite);
        }
        if (_userFavorite.obj_id == FAVORITE_ID_GET_STARTED) {
            return _context.getString(ResourceIds2.getStarted);
        }
        
        CampusLink link = _userFavorite.getObjAsCampusLink();
        return link == null ? null : link.name;
    }
    
    /**
     * All values are derived before any view is touched; one title string serves as both the
     * visible text and the overlay's content description, so the two stay in sync.
     */
    private void setUserFavorite(@NonNull MainViewController _mainView, @Nullable final UserFavorite _userFavorite) {
        final float            cardViewElevation      = getCardViewElevation(_userFavorite);
        final Integer          circleColor            = getFavoriteBGColor(_userFavorite);
        final float            imageSize              = getFavoriteImageSize(_userFavorite);
        final String           imageUrl               = getFavoriteImageURL(_userFavorite);
        final String           favoriteTitle          = getFavoriteTitleText(_userFavorite);
        final View.OnClickListener onClickListener    = getFavoriteOnClickListener(_mainView, _userFavorite);
        
        cardViewContainer.setCardElevation(cardViewElevation);
        
        // Favorite's circle color
        if (circleColor == null) {
            // GONE rather than INVISIBLE, so the hidden circle takes no layout space.
            colorizedCircle.setVisibility(View.GONE);
        } else {
            colorizedCircle.setVisibility(View.VISIBLE);
            // Normal and pressed paint get the same color, so the circle itself shows no pressed
            // state.
            colorizedCircle.setPaintColor       (circleColor);
            colorizedCircle.setPaintPressedColor(circleColor);
        }
        
        // Favorite's image size
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height are assigned together to keep the image square, and the params are set
        // back so the new size takes effect.
        layoutParams.height = layoutParams.width = (int) imageSize;
        imageView.setLayoutParams(layoutParams);
        
        // Favorite's image URL
        imageView.setBitmapUrl(imageUrl);
        
        // Favorite's text
        textView.setText(favoriteTitle);
        
        // Favorite's accessibility title
        AccessibilityHelper.setContentDescriptionText(overlayButton, favoriteTitle);
        
        // Favorite's on click
        setOnClickListener(onClickListener);
    }
    
    /**
     * A null favorite yields a null listener, which clears the overlay's click handling. Otherwise
     * the ClickListener receives the analytics action up front; its body runs the navigation first
     * and then passes the favorite's id (not obj_id) to the callback as extra data.
     */
    private static View.OnClickListener getFavoriteOnClickListener(@NonNull final MainViewController _mainView, @Nullable final UserFavorite _userFavorite) {
        if (_userFavorite == null) {
            return null;
        }
        
        return new ClickListener(getFavoriteClickAnalyticsAction(_userFavorite)) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback _callback) {
                executeFavoriteClickAction(_mainView, _userFavorite);
                _callback.executeWithExtra(_userFavorite.id);
            }
        };
    }
    
    @Override
    protected void applyParams(@NonNull Params _params) {
        // Without a MainActivityController for this context there is no navigator for the click
        // actions, so the block keeps whatever it showed before.
        MainActivityController ma = MainActivityController.getController(context);
        if (ma == null) {
            return;
        }
        
        setUserFavorite(ma.getPageNavigator(), _params.userFavorite);
    }
    
    /**
     * Holds one non-null favorite; placeholder tiles arrive here as UserFavorite objects built
     * with a sentinel obj_id.
     */
    public static final class Params extends AbstractUIBParams<UIBUserFavorite> {
        @NonNull
        private final UserFavorite userFavorite;
        
        public Params(@NonNull Context _context, @NonNull UserFavorite _userFavorite) {
            super(_context);
            userFavorite        = _userFavorite;
        }
        
    }
    
}
